/*
 * Holds the car list reply: outcome fields plus a MyCar_x message that carries the cars.
 */
package com.tw.welrolor;

/**
 * Car list reply.
 */
public class MyCar {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * Null when unset; the car data is reached only through this object.
	 */
	private MyCar_x message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public MyCar_x getMessage() { return message; }
	public void setMessage(MyCar_x message) { this.message = message; }
}
