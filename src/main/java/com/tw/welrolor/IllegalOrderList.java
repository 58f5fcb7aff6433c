/*
 * Holds the reply that lists violation orders: the outcome fields plus an
 * IllegalOrderListPeccancyOrderList message that carries the order rows.
 */
package com.tw.welrolor;

/**
 * Violation order list reply.
 */
public class IllegalOrderList {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * Null when unset; the rows are reached only through this object.
	 */
	private IllegalOrderListPeccancyOrderList message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public IllegalOrderListPeccancyOrderList getMessage() { return message; }
	public void setMessage(IllegalOrderListPeccancyOrderList message) { this.message = message; }
}
