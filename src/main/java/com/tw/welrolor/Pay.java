/*
 * Holds the reply to creating a violation order: the outcome fields plus a PayPeccancyOrder
 * message that leads to the new order.
 */
package com.tw.welrolor;

/**
 * Reply to creating a violation order; message.peccancyOrder is the order.
 */
public class Pay {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * Null until set; the new order sits inside this object, not directly here.
	 */
	private PayPeccancyOrder message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public PayPeccancyOrder getMessage() { return message; }
	public void setMessage(PayPeccancyOrder message) { this.message = message; }
}
