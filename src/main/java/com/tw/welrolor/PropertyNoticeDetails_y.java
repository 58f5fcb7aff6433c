/*
 * Holds one property notice as three strings: title, date and content.
 */
package com.tw.welrolor;

/**
 * One property notice; content is HTML.
 */
public class PropertyNoticeDetails_y {

	private String title;
	/**
	 * Date text as received, not parsed here.
	 */
	private String date;
	/**
	 * Must be rendered as HTML, not as plain text.
	 */
	private String content;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
