/*
 * Carries one share row: ids, title, display time text, image URLs, praise and comment counts, the
 * current user's praise flag, an official marker, the author's userVO and an Identification text.
 * Every member is a plain getter and setter with no logic, so unset ints read as 0 and unset
 * strings and userVO read as null.
 */
package com.tw.welrolor;

/**
 * One share. imagePath is a comma-separated list of URLs, "" for none; isPraise is "Y" or "N".
 * Identification is set only on the local header row that the lists put first.
 */
public class ShareDetails_shareList_x {

	private int id;
	private int userId;
	private String title;
	private String timeViewerStr;
	/**
	 * Since "".split(",") yields one empty element rather than none, an empty imagePath has to be
	 * tested before splitting; "u1,u2" splits into two URLs.
	 */
	private String imagePath;
	private int praiseNumber;
	private int commentNumber;
	private String isPraise;
	private boolean official;
	private ShareDetails_shareList_x_userVO userVO;
	/**
	 * The field name starts with a capital letter, while its accessors are named getIdentification
	 * and setIdentification.
	 */
	private String Identification;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getUserId() { return userId; }
	public void setUserId(int userId) { this.userId = userId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getTimeViewerStr() { return timeViewerStr; }
	public void setTimeViewerStr(String timeViewerStr) { this.timeViewerStr = timeViewerStr; }
	public String getImagePath() { return imagePath; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }
	public int getPraiseNumber() { return praiseNumber; }
	public void setPraiseNumber(int praiseNumber) { this.praiseNumber = praiseNumber; }
	public int getCommentNumber() { return commentNumber; }
	public void setCommentNumber(int commentNumber) { this.commentNumber = commentNumber; }
	public String getIsPraise() { return isPraise; }
	public void setIsPraise(String isPraise) { this.isPraise = isPraise; }
	public boolean isOfficial() { return official; }
	public void setOfficial(boolean official) { this.official = official; }
	public ShareDetails_shareList_x_userVO getUserVO() { return userVO; }
	public void setUserVO(ShareDetails_shareList_x_userVO userVO) { this.userVO = userVO; }
	public String getIdentification() { return Identification; }
	public void setIdentification(String Identification) { this.Identification = Identification; }
}
