/*
 * Holds the reply that lists notice types: the outcome fields plus a NoticeType_x message that
 * carries the types.
 */
package com.tw.welrolor;

/**
 * Notice type list reply.
 */
public class NoticeType {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * Null until set, so check it before reading the types.
	 */
	private NoticeType_x message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public NoticeType_x getMessage() { return message; }
	public void setMessage(NoticeType_x message) { this.message = message; }
}
