/*
 * Holds the reply with one violation order's details: outcome fields plus an
 * IllegalOrderDetailspeccancyList message that carries the order.
 */
package com.tw.welrolor;

/**
 * Violation order details reply.
 */
public class IllegalOrderDetails {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * Null until set, so check it before reading the order details.
	 */
	private IllegalOrderDetailspeccancyList message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public IllegalOrderDetailspeccancyList getMessage() { return message; }
	public void setMessage(IllegalOrderDetailspeccancyList message) { this.message = message; }
}
