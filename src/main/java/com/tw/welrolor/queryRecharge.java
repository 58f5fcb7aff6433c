/*
 * Holds the reply to a recharge-order query as plain properties with no logic: a success flag, a
 * reason, an overdue number and a queryRecharge_x message.
 */
package com.tw.welrolor;

/**
 * Recharge order list reply.
 */
public class queryRecharge {

	private boolean success;
	private String reason;
	private int overdue;
	private queryRecharge_x message;

	/**
	 * The flag is read through getSuccess(), not isSuccess().
	 */
	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public queryRecharge_x getMessage() { return message; }
	public void setMessage(queryRecharge_x message) { this.message = message; }
}
