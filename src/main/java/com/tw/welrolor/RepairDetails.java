/*
 * Holds the repair detail reply: outcome fields plus a RepairDetails_x message that wraps one
 * repair request.
 */
package com.tw.welrolor;

/**
 * Repair detail reply.
 */
public class RepairDetails {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * Null until set; the request is reached only through this object.
	 */
	private RepairDetails_x message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public RepairDetails_x getMessage() { return message; }
	public void setMessage(RepairDetails_x message) { this.message = message; }
}
