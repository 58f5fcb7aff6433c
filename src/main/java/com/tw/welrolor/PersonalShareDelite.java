/*
 * Models the reply with one user's shares: outcome fields plus a MessageEntity holding a page of
 * ShareDetails_shareList_x entries, the isOther flag, the profile in userVO and the total page
 * count. Callers render the shares, use userVO for the header, and branch on isOther to tell the
 * own page from someone else's.
 */
package com.tw.welrolor;

import java.util.List;

/**
 * Reply with one user's shares; isOther is "N" for the own page.
 */
public class PersonalShareDelite {

	private boolean success;
	private String reason;
	private int overdue;
	private MessageEntity message;

	/**
	 * Uses isSuccess, not getSuccess.
	 */
	public boolean isSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public MessageEntity getMessage() { return message; }
	public void setMessage(MessageEntity message) { this.message = message; }

	public static class MessageEntity {
		private List<ShareDetails_shareList_x> shareList;
		/**
		 * Compare with "N".equals(isOther) so that a null value does not throw; any other value,
		 * null included, then takes the not-own branch.
		 */
		private String isOther;
		/**
		 * The profile shown with the shares; null until set.
		 */
		private ShareDetails_shareList_x_userVO userVO;
		/**
		 * Count of pages, not of shares; 0 until set.
		 */
		private int pageTotal;

		public List<ShareDetails_shareList_x> getShareList() { return shareList; }
		public void setShareList(List<ShareDetails_shareList_x> shareList) { this.shareList = shareList; }
		public String getIsOther() { return isOther; }
		public void setIsOther(String isOther) { this.isOther = isOther; }
		public ShareDetails_shareList_x_userVO getUserVO() { return userVO; }
		public void setUserVO(ShareDetails_shareList_x_userVO userVO) { this.userVO = userVO; }
		public int getPageTotal() { return pageTotal; }
		public void setPageTotal(int pageTotal) { this.pageTotal = pageTotal; }
	}
}
