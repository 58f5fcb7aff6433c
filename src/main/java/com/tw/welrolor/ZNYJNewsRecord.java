/*
 * Holds the reply listing a lock's push messages, nested as message.pushList with a page count and
 * a list of entries, each with an event name, details and a time. The classes are plain holders
 * with no logic. A reader walks getMessage().getPushList().getList(), and any step left out of the
 * reply stays null while pages reads 0.
 */
package com.tw.welrolor;

import java.util.List;

/**
 * Reply with a lock's push messages (message.pushList).
 */
public class ZNYJNewsRecord {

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
		private PushListEntity pushList;

		public PushListEntity getPushList() { return pushList; }
		public void setPushList(PushListEntity pushList) { this.pushList = pushList; }

		public static class PushListEntity {
			private int pages;
			private List<ListEntity> list;

			public int getPages() { return pages; }
			public void setPages(int pages) { this.pages = pages; }
			public List<ListEntity> getList() { return list; }
			public void setList(List<ListEntity> list) { this.list = list; }

			/** One push: event name, details and time in epoch ms. */
			public static class ListEntity {
				private String event;
				private String details;
				/**
				 * A long holds epoch milliseconds, which pass the int limit of 2147483647, and new
				 * java.util.Date(time) turns the value into a date.
				 */
				private long time;

				public String getEvent() { return event; }
				public void setEvent(String event) { this.event = event; }
				public String getDetails() { return details; }
				public void setDetails(String details) { this.details = details; }
				public long getTime() { return time; }
				public void setTime(long time) { this.time = time; }
			}
		}
	}
}
