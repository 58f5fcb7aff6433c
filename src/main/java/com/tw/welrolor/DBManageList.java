/*
 * Holds the response for a paged list: top-level success, overdue and reason values wrap a message
 * with pageNum, pageSize, pageTotal and a list of entries, and each entry carries its own list of
 * modem entries. Every level is a static nested class with private fields and getter and setter
 * pairs, except identification, which is also public. No method computes or validates anything, so
 * whoever fills in the paging numbers decides how they relate to the list's size. Unset ints read
 * 0 and unset references read null.
 */
package com.tw.welrolor;

import java.util.List;

public class DBManageList {

	private MessageEntity message;
	private int overdue;
	private boolean success;
	private String reason;
	public void setMessage(MessageEntity message) {
		this.message = message;
	}
	public void setOverdue(int overdue) {
		this.overdue = overdue;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public MessageEntity getMessage() {
		return message;
	}
	public int getOverdue() {
		return overdue;
	}
	
	/**
	 * Takes no argument and sets nothing; it returns the stored flag exactly as getSuccess below
	 * does.
	 */
	public boolean setSuccess() {
		return success;
	}
	public boolean getSuccess() {
		return success;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	/**
	 * The page fields are plain ints stored without range checks, so a page size of 0 or a pageNum
	 * beyond pageTotal passes through unchanged.
	 */
	public static class MessageEntity {
		private int pageNum;
		private int pageSize;
		private int pageTotal;
		/**
		 * Held by reference: the setter keeps the caller's list and the getter hands back that
		 * same object, so an edit made through either is seen by both.
		 */
		private List<BroadbandListEntity> broadbandList;

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageTotal(int pageTotal) {
			this.pageTotal = pageTotal;
		}

		public void setBroadbandList(List<BroadbandListEntity> broadbandList) {
			this.broadbandList = broadbandList;
		}

		public int getPageNum() {
			return pageNum;
		}

		public int getPageSize() {
			return pageSize;
		}

		public int getPageTotal() {
			return pageTotal;
		}

		public List<BroadbandListEntity> getBroadbandList() {
			return broadbandList;
		}

		/**
		 * One entry of broadbandList; the description, price and teletext fields with M and Y
		 * suffixes are separate values, and nothing ties one of a pair to the other.
		 */
		public static class BroadbandListEntity {
			private String area;
			private String broadbandId;
			private String broadbandImage;
			private String broadbandName;
			private String broadbandType;
			private String descriptionM;
			private String descriptionY;
			private String descriptions;
			private int id;
			private String modem;
			private int num;
			/**
			 * Prices are ints, so they hold only integer values, and the setters accept any value,
			 * negatives included.
			 */
			private int priceM;
			private int priceY;
			private String teletextM;
			private String teletextY;
			/**
			 * Reachable through two setter spellings (setbModemList, setBModemList) and two getter
			 * spellings (getbModemList, getBModemList); all four act on this one field.
			 */
			private List<BModemListEntity> bModemList;
			/**
			 * Public, unlike the other fields here, so it can be assigned directly as well as
			 * through setIdentification.
			 */
			public String identification;
			public String getIdentification() {
				return identification;
			}
			public void setIdentification(String identification) {
				this.identification = identification;
			}
			public List<BModemListEntity> getbModemList() {
				return bModemList;
			}
			public void setbModemList(List<BModemListEntity> bModemList) {
				this.bModemList = bModemList;
			}
			public void setArea(String area) {
				this.area = area;
			}

			public void setBroadbandId(String broadbandId) {
				this.broadbandId = broadbandId;
			}

			public void setBroadbandImage(String broadbandImage) {
				this.broadbandImage = broadbandImage;
			}

			public void setBroadbandName(String broadbandName) {
				this.broadbandName = broadbandName;
			}

			public void setBroadbandType(String broadbandType) {
				this.broadbandType = broadbandType;
			}

			public void setDescriptionM(String descriptionM) {
				this.descriptionM = descriptionM;
			}

			public void setDescriptionY(String descriptionY) {
				this.descriptionY = descriptionY;
			}

			public void setDescriptions(String descriptions) {
				this.descriptions = descriptions;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setModem(String modem) {
				this.modem = modem;
			}

			public void setNum(int num) {
				this.num = num;
			}

			public void setPriceM(int priceM) {
				this.priceM = priceM;
			}

			public void setPriceY(int priceY) {
				this.priceY = priceY;
			}

			public void setTeletextM(String teletextM) {
				this.teletextM = teletextM;
			}

			public void setTeletextY(String teletextY) {
				this.teletextY = teletextY;
			}

			/**
			 * Writes the same field as setbModemList above, so whichever of the two runs last
			 * decides the stored list.
			 */
			public void setBModemList(List<BModemListEntity> bModemList) {
				this.bModemList = bModemList;
			}

			public String getArea() {
				return area;
			}

			public String getBroadbandId() {
				return broadbandId;
			}

			public String getBroadbandImage() {
				return broadbandImage;
			}

			public String getBroadbandName() {
				return broadbandName;
			}

			public String getBroadbandType() {
				return broadbandType;
			}

			public String getDescriptionM() {
				return descriptionM;
			}

			public String getDescriptionY() {
				return descriptionY;
			}

			public String getDescriptions() {
				return descriptions;
			}

			public int getId() {
				return id;
			}

			public String getModem() {
				return modem;
			}

			public int getNum() {
				return num;
			}

			public int getPriceM() {
				return priceM;
			}

			public int getPriceY() {
				return priceY;
			}

			public String getTeletextM() {
				return teletextM;
			}

			public String getTeletextY() {
				return teletextY;
			}

			/**
			 * Returns the same reference as getbModemList.
			 */
			public List<BModemListEntity> getBModemList() {
				return bModemList;
			}

			/**
			 * One modem entry; modemId and type are free strings and price is an int, and none of
			 * them is checked.
			 */
			public static class BModemListEntity {
				private int id;
				private String modemId;
				private String modemName;
				private int price;
				private String type;
				public void setId(int id) {
					this.id = id;
				}
				public void setModemId(String modemId) {
					this.modemId = modemId;
				}
				public void setModemName(String modemName) {
					this.modemName = modemName;
				}
				public void setPrice(int price) {
					this.price = price;
				}
				public void setType(String type) {
					this.type = type;
				}
				public int getId() {
					return id;
				}
				public String getModemId() {
					return modemId;
				}
				public String getModemName() {
					return modemName;
				}
				public int getPrice() {
					return price;
				}
				public String getType() {
					return type;
				}
			}
		}
	}

	
}
