/*
 * Holds the reply listing a user's lock applications, nested as message.userLockVOs with a page
 * count and a list of entries. Each entry carries a start and end time, a check-order code and a
 * fail reason, and every class is a plain getter/setter holder with no logic. A reader walks
 * getMessage().getUserLockVOs().getList(), and each step can be null when the reply omits it.
 */
package com.tw.welrolor;

import java.util.List;

/**
 * Reply with a user's lock applications (message.userLockVOs).
 */
public class ZNYJLock {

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
		private UserLockVOsEntity userLockVOs;

		public UserLockVOsEntity getUserLockVOs() { return userLockVOs; }
		public void setUserLockVOs(UserLockVOsEntity userLockVOs) { this.userLockVOs = userLockVOs; }

		public static class UserLockVOsEntity {
			private int pages;
			private List<ListEntity> list;

			public int getPages() { return pages; }
			public void setPages(int pages) { this.pages = pages; }
			public List<ListEntity> getList() { return list; }
			public void setList(List<ListEntity> list) { this.list = list; }

			/** One application: times in epoch ms; checkOrder "1".."4". */
			public static class ListEntity {
				/**
				 * Epoch milliseconds need a long because an int tops out at 2147483647 ms, which
				 * is about 24.8 days after 1970.
				 */
				private long startTime;
				private long endTime;
				/**
				 * Kept as text, so compare it with "1".equals(checkOrder) rather than with ==.
				 */
				private String checkOrder;
				private String failReason;

				public long getStartTime() { return startTime; }
				public void setStartTime(long startTime) { this.startTime = startTime; }
				public long getEndTime() { return endTime; }
				public void setEndTime(long endTime) { this.endTime = endTime; }
				public String getCheckOrder() { return checkOrder; }
				public void setCheckOrder(String checkOrder) { this.checkOrder = checkOrder; }
				public String getFailReason() { return failReason; }
				public void setFailReason(String failReason) { this.failReason = failReason; }
			}
		}
	}
}
