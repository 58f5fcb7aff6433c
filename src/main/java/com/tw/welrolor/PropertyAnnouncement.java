/*
 * Holds the property notice list reply: outcome fields plus a PropertyAnnouncement_x message that
 * carries the notices.
 */
package com.tw.welrolor;

/**
 * Property notice list reply.
 */
public class PropertyAnnouncement {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * Null until set; the notices are reached only through this object.
	 */
	private PropertyAnnouncement_x message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public PropertyAnnouncement_x getMessage() { return message; }
	public void setMessage(PropertyAnnouncement_x message) { this.message = message; }
}
