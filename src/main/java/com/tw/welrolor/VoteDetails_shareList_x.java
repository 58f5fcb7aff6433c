/*
 * Holds one vote row as plain properties: id, title, content text and image URL. An empty voteImg
 * means no image, so a caller tests for it before loading anything.
 */
package com.tw.welrolor;

/**
 * One vote; voteImg is an image URL, "" for none.
 */
public class VoteDetails_shareList_x {

	private int id;
	private String title;
	private String content;
	private String voteImg;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getVoteImg() { return voteImg; }
	public void setVoteImg(String voteImg) { this.voteImg = voteImg; }
}
