/*
 * Holds one comment on a group share: its own id, the id of the share it belongs to, the author's
 * id and user record, location and content, plus details of the user being replied to and display
 * strings. Fields are public with matching accessors, and nothing is checked, so groupShareID is
 * never verified against any share.
 */
package com.tw.welrolor;

public class GroupShareDetails_shareList_x_commentList {

	public int groupShareCommentID;
	public int groupShareID;
	public int userId;
	public String location;
	public String content;
	public String Identification;
	/**
	 * An int, so an unset reply target reads 0.
	 */
	public int replyId;//所回复的用户ID
	public String replyerName;//所回复的用户名字
	public String replyImgURL;//所回复的用户头像
	public String dateViewerStr;//日期信息
	/**
	 * A String rather than a boolean; its accessors are getIsSelfEvaluation and
	 * setIsSelfEvaluation.
	 */
	public String isSelfEvaluation;//判别是否自己的评论
	public ShareDetails_shareList_x_userVO userVO;
	
	
	public String getDateViewerStr() {
		return dateViewerStr;
	}
	public void setDateViewerStr(String dateViewerStr) {
		this.dateViewerStr = dateViewerStr;
	}
	public int getReplyId() {
		return replyId;
	}
	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}
	public String getReplyerName() {
		return replyerName;
	}
	public void setReplyerName(String replyerName) {
		this.replyerName = replyerName;
	}
	public String getReplyImgURL() {
		return replyImgURL;
	}
	public void setReplyImgURL(String replyImgURL) {
		this.replyImgURL = replyImgURL;
	}
	public String getIsSelfEvaluation() {
		return isSelfEvaluation;
	}
	public void setIsSelfEvaluation(String isSelfEvaluation) {
		this.isSelfEvaluation = isSelfEvaluation;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getIdentification() {
		return Identification;
	}
	/**
	 * The parameter differs from the field only in case, so the bare assignment targets the field.
	 */
	public void setIdentification(String identification) {
		Identification = identification;
	}
	
	public int getGroupShareCommentID() {
		return groupShareCommentID;
	}
	public void setGroupShareCommentID(int groupShareCommentID) {
		this.groupShareCommentID = groupShareCommentID;
	}
	public int getGroupShareID() {
		return groupShareID;
	}
	public void setGroupShareID(int groupShareID) {
		this.groupShareID = groupShareID;
	}
	public ShareDetails_shareList_x_userVO getUserVO() {
		return userVO;
	}
	public void setUserVO(ShareDetails_shareList_x_userVO userVO) {
		this.userVO = userVO;
	}
	
	
	
}
