/*
 * Data holder for a reply carrying a success flag, a reason text, an int overdue value and a
 * BillAmount_x message, read and written through bean-style getters and setters.
 */
package com.tw.welrolor;

/**
 * Phone-bill denomination list reply.
 */
public class BillAmount {

	private boolean success;
	private String reason;
	private int overdue;
	private BillAmount_x message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public BillAmount_x getMessage() { return message; }
	public void setMessage(BillAmount_x message) { this.message = message; }
}
