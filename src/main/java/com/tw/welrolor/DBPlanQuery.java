/*
 * Models the broadband order list reply. The outcome fields sit on top, MessageEntity wraps
 * broadbandOrderList, and that holds a page count plus ListEntity rows, one per order. A caller
 * pages with getPages() and reads rows via getMessage().getBroadbandOrderList().getList(); each
 * level is null until set.
 */
package com.tw.welrolor;

import java.util.List;

/**
 * Broadband order list reply.
 */
public class DBPlanQuery {

	private boolean success;
	private String reason;
	private int overdue;
	private MessageEntity message;

	/**
	 * Named isSuccess rather than getSuccess, unlike several other reply classes, so code written
	 * against one of those does not carry over unchanged.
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
		 * Adds an extra level between message and the rows, so the path to the list is message,
		 * then broadbandOrderList, then list.
		 */
		private BroadbandOrderListEntity broadbandOrderList;

		public BroadbandOrderListEntity getBroadbandOrderList() { return broadbandOrderList; }
		public void setBroadbandOrderList(BroadbandOrderListEntity broadbandOrderList) { this.broadbandOrderList = broadbandOrderList; }

		public static class BroadbandOrderListEntity {
			/**
			 * Total page count for the order list; it stays 0 until set, and an empty result
			 * cannot be told apart from one that was never filled.
			 */
			private int pages;
			private List<ListEntity> list;

			public int getPages() { return pages; }
			public void setPages(int pages) { this.pages = pages; }
			public List<ListEntity> getList() { return list; }
			public void setList(List<ListEntity> list) { this.list = list; }

			/** One order: state 1 submitted, 2 in progress, 4 done, 5 failed; priceTime in yuan. */
			public static class ListEntity {
				/**
				 * Order id as an int; 0 means it was never set.
				 */
				private int id;
				/**
				 * The codes listed for this field skip 3, so any mapping from state to display
				 * text needs a default branch for unlisted values.
				 */
				private int state;
				private String broadbandName;
				private String broadbandType;
				/**
				 * Kept as text and not parsed here, so any arithmetic on the period has to parse
				 * it first.
				 */
				private String typeTime;
				/**
				 * An int number of yuan, so it holds no fractions; 120 means 120 yuan, and 0 is
				 * also the value when the field is unset.
				 */
				private int priceTime;
				/**
				 * Date text stored as received; ordering by it is a string comparison unless the
				 * caller parses it.
				 */
				private String endTime;
				private String name;
				/**
				 * Stored as a String so that leading zeros or a plus sign in the number are kept.
				 */
				private String tel;
				private String address;
				/**
				 * Name and phone of the person handling the order; both stay null until that
				 * person is assigned in the data.
				 */
				private String adminName;
				private String adminTel;
				/**
				 * The user's feedback text; null when the user has given none.
				 */
				private String comment;
				/**
				 * 0 until set, so an order with no rating reads the same as one rated 0.
				 */
				private int serviceScore;

				public int getId() { return id; }
				public void setId(int id) { this.id = id; }
				public int getState() { return state; }
				public void setState(int state) { this.state = state; }
				public String getBroadbandName() { return broadbandName; }
				public void setBroadbandName(String broadbandName) { this.broadbandName = broadbandName; }
				public String getBroadbandType() { return broadbandType; }
				public void setBroadbandType(String broadbandType) { this.broadbandType = broadbandType; }
				public String getTypeTime() { return typeTime; }
				public void setTypeTime(String typeTime) { this.typeTime = typeTime; }
				public int getPriceTime() { return priceTime; }
				public void setPriceTime(int priceTime) { this.priceTime = priceTime; }
				public String getEndTime() { return endTime; }
				public void setEndTime(String endTime) { this.endTime = endTime; }
				public String getName() { return name; }
				public void setName(String name) { this.name = name; }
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
