/*
 * Holds a response made of a success flag, an int overdue value and a reason string, wrapped
 * around a nested message that carries a list of module entries, each with an id, an image string
 * and a name. Nothing is checked or derived here, so a field that no setter has touched stays
 * null, 0 or false.
 */
package com.tw.welrolor;

import java.util.List;

public class DBManage {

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
	public boolean getSuccess() {
		return success;
	}
	/**
	 * Takes no argument and changes nothing; it only returns the stored flag, the same value
	 * getSuccess gives.
	 */
	public boolean setSuccess() {
		return success;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	/**
	 * Static nested, so it can be built without an enclosing DBManage instance.
	 */
	public static class MessageEntity {
		private List<BroadbandModuleListEntity> broadbandModuleList;

		public void setBroadbandModuleList(List<BroadbandModuleListEntity> broadbandModuleList) {
			this.broadbandModuleList = broadbandModuleList;
		}

		public List<BroadbandModuleListEntity> getBroadbandModuleList() {
			return broadbandModuleList;
		}

		/**
		 * One module entry; the id is an int and the image and name are strings stored as given.
		 */
		public static class BroadbandModuleListEntity {

			private int id;
			private String moduleImage;
			private String moduleName;

			public void setId(int id) {
				this.id = id;
			}

			public void setModuleImage(String moduleImage) {
				this.moduleImage = moduleImage;
			}

			public void setModuleName(String moduleName) {
				this.moduleName = moduleName;
			}

			public int getId() {
				return id;
			}

			public String getModuleImage() {
				return moduleImage;
			}

			public String getModuleName() {
				return moduleName;
			}
		}
	}
}
