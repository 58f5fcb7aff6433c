/*
 * Holds the reply to a vote-list request: a success flag, a reason, an overdue number and a
 * message with one page of VoteDetails_shareList_x rows plus pageTotal. It has no logic, so an
 * absent message or voteList stays null and an absent pageTotal reads as 0, and callers check both
 * before paging.
 */
package com.tw.welrolor;

import java.util.List;

/**
 * Vote list reply.
 */
public class VoteDetails {

	private boolean success;
	private String reason;
	private int overdue;
	private MessageEntity message;

	public boolean isSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public MessageEntity getMessage() { return message; }
	public void setMessage(MessageEntity message) { this.message = message; }

	public static class MessageEntity {
		private List<VoteDetails_shareList_x> voteList;
		private int pageTotal;

		public List<VoteDetails_shareList_x> getVoteList() { return voteList; }
		public void setVoteList(List<VoteDetails_shareList_x> voteList) { this.voteList = voteList; }
		public int getPageTotal() { return pageTotal; }
		public void setPageTotal(int pageTotal) { this.pageTotal = pageTotal; }
	}
}
