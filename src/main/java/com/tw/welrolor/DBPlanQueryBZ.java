/*
 * Models the broadband repair list reply, with the same layering as DBPlanQuery: outcome fields, a
 * MessageEntity wrapping maintainList, and a page count plus ListEntity rows. Rows are reached via
 * getMessage().getMaintainList().getList(). It shares the state codes of the order rows but has
 * its own type, reason and userName fields.
 */
package com.tw.welrolor;

import java.util.List;

/**
 * Broadband repair list reply.
 */
public class DBPlanQueryBZ {

	private boolean success;
	private String reason;
	private int overdue;
	private MessageEntity message;

	/**
	 * Uses isSuccess, as DBPlanQuery does, rather than getSuccess.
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
		 * The rows sit one level below message, under maintainList, not directly under message.
		 */
		private MaintainListEntity maintainList;

		public MaintainListEntity getMaintainList() { return maintainList; }
		public void setMaintainList(MaintainListEntity maintainList) { this.maintainList = maintainList; }

		public static class MaintainListEntity {
			/**
			 * Page count for paging through repair requests; 0 until set.
			 */
			private int pages;
			private List<ListEntity> list;

			public int getPages() { return pages; }
			public void setPages(int pages) { this.pages = pages; }
			public List<ListEntity> getList() { return list; }
			public void setList(List<ListEntity> list) { this.list = list; }

			/** One repair request: state as in DBPlanQuery. */
			public static class ListEntity {
				private int id;
				/**
				 * Read with the same codes as the order rows in DBPlanQuery, so the same display
				 * mapping and default branch apply.
				 */
				private int state;
				/**
				 * Free-text category of the repair request.
				 */
				private String type;
				/**
				 * The request's own fault description, separate from the outer
				 * DBPlanQueryBZ.reason, which describes the outcome of the call.
				 */
				private String reason;
				private String endTime;
				/**
				 * Named userName here but name in the broadband order rows, so code that handles
				 * both row types must use the two names.
				 */
				private String userName;
				private String tel;
				private String address;
				private String adminName;
				private String adminTel;
				private String comment;
				/**
				 * 0 until set, so "not rated" and a score of 0 look the same.
				 */
				private int serviceScore;

				public int getId() { return id; }
				public void setId(int id) { this.id = id; }
				public int getState() { return state; }
				public void setState(int state) { this.state = state; }
				public String getType() { return type; }
				public void setType(String type) { this.type = type; }
				public String getReason() { return reason; }
				public void setReason(String reason) { this.reason = reason; }
				public String getEndTime() { return endTime; }
				public void setEndTime(String endTime) { this.endTime = endTime; }
				public String getUserName() { return userName; }
				public void setUserName(String userName) { this.userName = userName; }
				public String getTel() { return tel; }
				public void setTel(String tel) { this.tel = tel; }
				public String getAddress() { return address; }
				public void setAddress(String address) { this.address = address; }
				public String getAdminName() { return adminName; }
				public void setAdminName(String adminName) { this.adminName = adminName; }
				public String getAdminTel() { return adminTel; }
				public void setAdminTel(String adminTel) { this.adminTel = adminTel; }
				public String getComment() { return comment; }
				public void setComment(String comment) { this.comment = comment; }
				public int getServiceScore() { return serviceScore; }
				public void setServiceScore(int serviceScore) { this.serviceScore = serviceScore; }
			}
		}
	}
}
