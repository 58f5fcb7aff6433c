/*
 * Holds the repair list reply: outcome fields plus a RepairProperty_x message that carries the
 * repair rows.
 */
package com.tw.welrolor;

/**
 * Repair list reply.
 */
public class RepairProperty {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * Null until set; the rows are reached only through this object.
	 */
	private RepairProperty_x message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public RepairProperty_x getMessage() { return message; }
	public void setMessage(RepairProperty_x message) { this.message = message; }
}
