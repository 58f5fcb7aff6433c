/*
 * Models the reply that lists group shares: outcome fields plus a MessageEntity that holds one
 * page of GroupShareDetails_shareList_x entries and the total page count. Callers read
 * getMessage().getGroupShareList() for the rows and getPageTotal() to decide whether to load
 * another page.
 */
package com.tw.welrolor;

import java.util.List;

/**
 * Group share list reply.
 */
public class GroupShareDetails {

	private boolean success;
	private String reason;
	private int overdue;
	private MessageEntity message;

	/**
	 * Accessor is isSuccess here, not getSuccess.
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
		/**
		 * The entries of the current page only; it is null until set.
		 */
		private List<GroupShareDetails_shareList_x> groupShareList;
		/**
		 * Total number of pages, not number of entries; with pageTotal 3 and page 3 loaded, there
		 * is nothing more to fetch.
		 */
		private int pageTotal;

		public List<GroupShareDetails_shareList_x> getGroupShareList() { return groupShareList; }
		public void setGroupShareList(List<GroupShareDetails_shareList_x> groupShareList) { this.groupShareList = groupShareList; }
		public int getPageTotal() { return pageTotal; }
		public void setPageTotal(int pageTotal) { this.pageTotal = pageTotal; }
	}
}
