/*
 * Holds the reply that lists group labels: the outcome fields success, reason and overdue, plus a
 * GroupCommunityPage message that leads down to the labels.
 */
package com.tw.welrolor;

/**
 * Group (label) list reply.
 */
public class GroupCommunity {

	private boolean success;
	private String reason;
	private int overdue;
	/**
	 * Null until set; the labels are reached only through this page object.
	 */
	private GroupCommunityPage message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public GroupCommunityPage getMessage() { return message; }
	public void setMessage(GroupCommunityPage message) { this.message = message; }
}
