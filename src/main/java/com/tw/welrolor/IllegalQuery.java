/*
 * Holds the reply to a violation query: outcome fields plus an IllegalQuery_peccancy message that
 * carries the query result.
 */
package com.tw.welrolor;

/**
 * Violation query reply.
 */
public class IllegalQuery {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * Null until set, so callers check it before reading the violation data.
	 */
	private IllegalQuery_peccancy message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public IllegalQuery_peccancy getMessage() { return message; }
	public void setMessage(IllegalQuery_peccancy message) { this.message = message; }
}
