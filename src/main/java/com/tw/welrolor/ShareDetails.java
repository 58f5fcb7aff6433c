/*
 * Holds the reply to a share-list request: a success flag, a reason text, an overdue number and a
 * message carrying one page of ShareDetails_shareList_x rows together with pageTotal. Fields left
 * unset keep Java defaults, so a reply with no message leaves getMessage() null, and callers must
 * check it before reading the list.
 */
package com.tw.welrolor;

import java.util.List;

/**
 * Share list reply.
 */
public class ShareDetails {

	private boolean success;
	private String reason;
	private int overdue;
	private MessageEntity message;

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
		private int pageTotal;

		public List<ShareDetails_shareList_x> getShareList() { return shareList; }
		public void setShareList(List<ShareDetails_shareList_x> shareList) { this.shareList = shareList; }
		public int getPageTotal() { return pageTotal; }
		public void setPageTotal(int pageTotal) { this.pageTotal = pageTotal; }
	}
}
