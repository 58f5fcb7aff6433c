/*
 * Models the article list reply: outcome fields plus a MessageEntity that holds one page of
 * LeftArticleList_Details entries and a page count. Callers read getMessage().getArticleList() for
 * display and compare the page count against the page they have loaded to decide whether to load
 * more.
 */
package com.tw.welrolor;

import java.util.List;

/**
 * Article list reply.
 */
public class LeftArticle {

	private boolean success;
	private String reason;
	private int overdue;
	private MessageEntity message;

	/**
	 * isSuccess here, where several other reply classes use getSuccess.
	 */
	public boolean isSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public MessageEntity getMessage() { return message; }
	public void setMessage(MessageEntity message) { this.message = message; }

	public static class MessageEntity {
		/**
		 * Holds only the articles of the requested page; null until set.
		 */
		private List<LeftArticleList_Details> articleList;
		/**
		 * Page count, 0 until set; 0 and 1 both mean there is no further page to load.
		 */
		private int pages;

		public List<LeftArticleList_Details> getArticleList() { return articleList; }
		public void setArticleList(List<LeftArticleList_Details> articleList) { this.articleList = articleList; }
		public int getPages() { return pages; }
		public void setPages(int pages) { this.pages = pages; }
	}
}
