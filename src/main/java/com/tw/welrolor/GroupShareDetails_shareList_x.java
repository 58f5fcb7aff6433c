/*
 * Holds one group share: ids, title and context text, praise and comment counts, an image path, a
 * label id and remark, display strings, a user record and the list of its comments. Every field is
 * public and also has a getter and setter that read or write it directly, so both routes always
 * see the same value. The counts are kept apart from the comment list, so commentNum need not
 * match the list's size.
 */
package com.tw.welrolor;

import java.util.List;

public class GroupShareDetails_shareList_x {

	public int groupShareID;
	public int userID;
	public String groupShareTitle;
	public String groupShareContext;
	/**
	 * praiseNum and commentNum are plain ints with no bounds check, and the caller is responsible
	 * for keeping them current.
	 */
	public int praiseNum;
	public int commentNum;
	public String imgPath;
	public int lableID;
	public String lableRemark;
	public String official;
	/**
	 * timeViewerStr and createTime are both strings stored as given; nothing here parses or
	 * formats them.
	 */
	public String timeViewerStr;
	public String createTime;
	/**
	 * Stored and returned by reference, so a change made through the getter's result is seen by
	 * everything that holds this object.
	 */
	public List<GroupShareDetails_shareList_x_commentList> groupShareCommentList;
	public ShareDetails_shareList_x_userVO userVO;
	/**
	 * Capitalised field; setIdentification assigns it without a this prefix because the parameter
	 * name differs only in case.
	 */
	public String Identification;
	/**
	 * isPraise and isSelf are Strings, not booleans, so their accessors are getIsPraise and
	 * getIsSelf, and what counts as true depends on the text the producer writes there.
	 */
	public String isPraise;
	public String isSelf;

	public String getIdentification() {
		return Identification;
	}

	public void setIdentification(String identification) {
		Identification = identification;
	}

	public int getGroupShareID() {
		return groupShareID;
	}

	public void setGroupShareID(int groupShareID) {
		this.groupShareID = groupShareID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getGroupShareTitle() {
		return groupShareTitle;
	}

	public void setGroupShareTitle(String groupShareTitle) {
		this.groupShareTitle = groupShareTitle;
	}

	public String getGroupShareContext() {
		return groupShareContext;
	}

	public void setGroupShareContext(String groupShareContext) {
		this.groupShareContext = groupShareContext;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public int getLableID() {
		return lableID;
	}

	public void setLableID(int lableID) {
		this.lableID = lableID;
	}

	public String getLableRemark() {
		return lableRemark;
	}

	public void setLableRemark(String lableRemark) {
		this.lableRemark = lableRemark;
	}

	public String getOfficial() {
		return official;
	}

	public void setOfficial(String official) {
		this.official = official;
	}

	public String getTimeViewerStr() {
		return timeViewerStr;
	}

	public void setTimeViewerStr(String timeViewerStr) {
		this.timeViewerStr = timeViewerStr;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<GroupShareDetails_shareList_x_commentList> getGroupShareCommentList() {
		return groupShareCommentList;
	}

	public void setGroupShareCommentList(
			List<GroupShareDetails_shareList_x_commentList> groupShareCommentList) {
		this.groupShareCommentList = groupShareCommentList;
	}

	public ShareDetails_shareList_x_userVO getUserVO() {
		return userVO;
	}

	public void setUserVO(ShareDetails_shareList_x_userVO userVO) {
		this.userVO = userVO;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}
	
	
}
