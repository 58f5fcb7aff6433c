/*
 * Holds the reply with one property notice's details: outcome fields plus a
 * PropertyNoticeDetails_x message wrapping the notice.
 */
package com.tw.welrolor;

/**
 * Property notice detail reply.
 */
public class PropertyNoticeDetails {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * Null until set, so check it before reading the notice.
	 */
	private PropertyNoticeDetails_x message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public PropertyNoticeDetails_x getMessage() { return message; }
	public void setMessage(PropertyNoticeDetails_x message) { this.message = message; }
}
