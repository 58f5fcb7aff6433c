/*
 * Models the broadband city reply as three nested levels: the outcome fields, then MessageEntity
 * with cityList, then CityListEntity with a single city name. A caller reaches a name through
 * getMessage().getCityList() and then getCity() on each entry.
 */
package com.tw.welrolor;

import java.util.List;

/**
 * Broadband city list reply.
 */
public class DBAddress {

	private boolean success;
	private String reason;
	private int overdue;
	private MessageEntity message;

	public boolean getSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public int getOverdue() { return overdue; }
	public void setOverdue(int overdue) { this.overdue = overdue; }
	public MessageEntity getMessage() { return message; }
	public void setMessage(MessageEntity message) { this.message = message; }

	/**
	 * Static so that it can be instantiated without an enclosing DBAddress; any level of the chain
	 * can be null if the reply left it out.
	 */
	public static class MessageEntity {
		private List<CityListEntity> cityList;

		public List<CityListEntity> getCityList() { return cityList; }
		public void setCityList(List<CityListEntity> cityList) { this.cityList = cityList; }

		/**
		 * Wraps one string, so the list arrives as objects with a city key rather than as plain
		 * strings.
		 */
		public static class CityListEntity {
			private String city;

			public String getCity() { return city; }
			public void setCity(String city) { this.city = city; }
		}
	}
}
