/*
 * Holds a reply whose message is kept as a loose map instead of a typed object. Values come back
 * as Object, so each read needs a cast, and a key the reply left out gives null from get.
 */
package com.tw.welrolor;

import java.util.Map;

/**
 * Like Share, but read through isSuccess(); message.branch is a map.
 */
public class ShareOne {

	private boolean success;
	private String reason;
	private int overdue;
	private Map<String, Object> message;

	public boolean isSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public Map<String, Object> getMessage() { return message; }
	public void setMessage(Map<String, Object> message) { this.message = message; }
}
