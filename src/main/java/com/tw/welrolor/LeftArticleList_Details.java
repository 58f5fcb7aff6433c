/*
 * Holds one article entry: an int id with title, description text, creation time and an image
 * address, all kept as received.
 */
package com.tw.welrolor;

/**
 * One article on the home page.
 */
public class LeftArticleList_Details {

	private int id;
	private String title;
	private String depict;
	/**
	 * Creation time as text, not parsed here; ordering by it compares strings.
	 */
	private String gmtCreate;
	/**
	 * Image location as text; it may be null, so check before loading.
	 */
	private String imgAddress;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDepict() { return depict; }
	public void setDepict(String depict) { this.depict = depict; }
	public String getGmtCreate() { return gmtCreate; }
	public void setGmtCreate(String gmtCreate) { this.gmtCreate = gmtCreate; }
	public String getImgAddress() { return imgAddress; }
	public void setImgAddress(String imgAddress) { this.imgAddress = imgAddress; }
}
