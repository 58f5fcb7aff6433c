/*
 * Holds the reply that lists communities: success and reason describe the outcome, overdue is an
 * extra int, and message carries a CommunityPage with the rows themselves.
 */
package com.tw.welrolor;

/**
 * Community list reply.
 */
public class Community {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * The only field whose type differs from the other reply classes; it stays null until a setter
	 * or filler assigns it, so check it before reading pages or rows.
	 */
	private CommunityPage message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public CommunityPage getMessage() { return message; }
	public void setMessage(CommunityPage message) { this.message = message; }
}
