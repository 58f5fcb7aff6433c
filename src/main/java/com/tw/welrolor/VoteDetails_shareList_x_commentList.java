package com.tw.welrolor;

/**
 * One option of a vote: its id, its text and the number of votes it has.
 */
public class VoteDetails_shareList_x_commentList {

	private int id;
	private String content;
	/**
	 * Votes for this option alone. A percentage needs the sum of num over every option of the
	 * vote.
	 */
	private int num;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public int getNum() { return num; }
	public void setNum(int num) { this.num = num; }
}
