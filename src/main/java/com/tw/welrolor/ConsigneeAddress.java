/*
 * Holds the reply that lists delivery addresses: the three outcome fields success, reason and
 * overdue, plus a ConsigneeAddress_x message that carries the address data.
 */
package com.tw.welrolor;

/**
 * Delivery address list reply.
 */
public class ConsigneeAddress {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * Stays null when the reply has no message, so callers check it before going down to the
	 * addresses.
	 */
	private ConsigneeAddress_x message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public ConsigneeAddress_x getMessage() { return message; }
	public void setMessage(ConsigneeAddress_x message) { this.message = message; }
}
