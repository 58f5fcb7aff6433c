/*
 * Holds the response for a three-level branch tree: the message carries a community list, each
 * community entry holds BranchListEntity1 nodes, and each of those holds BranchListEntity leaves
 * plus one AdminVOEntity record. Only the two lower node types have both a no-argument constructor
 * and an all-fields constructor; the other types are filled through setters. Each node repeats
 * branchName, branchParentId and id, but nothing links a child's branchParentId to its parent's
 * id, so that consistency depends on the data supplied.
 */
package com.tw.welrolor;

import java.util.List;

public class DBSubmitAddressList {
	/**
	 * Reference fields start null, overdue starts at 0 and success starts false until the setters
	 * run.
	 */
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
	 * Boolean getter in the is-form; this class offers no other method for reading success.
	 */
	public boolean isSuccess() {
		return success;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public static class MessageEntity {
		private List<CommunityListEntity> communityList;

		public void setCommunityList(List<CommunityListEntity> communityList) {
			this.communityList = communityList;
		}

		public List<CommunityListEntity> getCommunityList() {
			return communityList;
		}

		/**
		 * Top level of the tree; its branchList holds BranchListEntity1 nodes, the middle level.
		 */
		public static class CommunityListEntity {
			private String branchName;
			private int branchParentId;
			private int id;
			private List<BranchListEntity1> branchList;

			public void setBranchName(String branchName) {
				this.branchName = branchName;
			}

			public void setBranchParentId(int branchParentId) {
				this.branchParentId = branchParentId;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setBranchList(List<BranchListEntity1> branchList) {
				this.branchList = branchList;
			}

			public String getBranchName() {
				return branchName;
			}

			public int getBranchParentId() {
				return branchParentId;
			}

			public int getId() {
				return id;
			}

			public List<BranchListEntity1> getBranchList() {
				return branchList;
			}

			/**
			 * Middle-level node, and the only level that carries an adminVO record.
			 */
			public static class BranchListEntity1 {

				private AdminVOEntity adminVO;
				private String branchName;
				private int branchParentId;
				private int id;
				private List<BranchListEntity> branchList;
				/**
				 * Leaves references null and ints 0; declaring the all-fields constructor removes
				 * Java's implicit default constructor, so this one is what keeps creation without
				 * arguments possible.
				 */
				public BranchListEntity1() {

				}
				/**
				 * Assigns every field in one step; the list is stored as passed, not copied.
				 */
				public BranchListEntity1(AdminVOEntity adminVO, String branchName, int branchParentId, int id,
						List<BranchListEntity> branchList) {
					super();
					this.adminVO = adminVO;
					this.branchName = branchName;
					this.branchParentId = branchParentId;
					this.id = id;
					this.branchList = branchList;
				}
				public void setAdminVO(AdminVOEntity adminVO) {
					this.adminVO = adminVO;
				}

				public void setBranchName(String branchName) {
					this.branchName = branchName;
				}

				public void setBranchParentId(int branchParentId) {
					this.branchParentId = branchParentId;
				}

				public void setId(int id) {
					this.id = id;
				}

				public void setBranchList(List<BranchListEntity> branchList) {
					this.branchList = branchList;
				}

				public AdminVOEntity getAdminVO() {
					return adminVO;
				}

				public String getBranchName() {
					return branchName;
				}

				public int getBranchParentId() {
					return branchParentId;
				}

				public int getId() {
					return id;
				}

				public List<BranchListEntity> getBranchList() {
					return branchList;
				}

				/**
				 * Leaf node; its own branchList is typed List<?>, so elements come back untyped
				 * and a caller must know their class to use them.
				 */
				public static class BranchListEntity {
					private String branchName;
					private int branchParentId;
					private int id;
					private List<?> branchList;
					/**
					 * Keeps creation without arguments possible alongside the all-fields
					 * constructor below.
					 */
					public BranchListEntity() {

					}
					public BranchListEntity(String branchName, int branchParentId, int id, List<?> branchList) {
						super();
						this.branchName = branchName;
						this.branchParentId = branchParentId;
						this.id = id;
						this.branchList = branchList;
					}
					public void setBranchName(String branchName) {
						this.branchName = branchName;
					}

					public void setBranchParentId(int branchParentId) {
						this.branchParentId = branchParentId;
					}

					public void setId(int id){
						this.id = id;
					}

					public void setBranchList(List<?> branchList) {
						this.branchList = branchList;
					}

					public String getBranchName() {
						return branchName;
					}

					public int getBranchParentId() {
						return branchParentId;
					}

					public int getId() {
						return id;
					}

					public List<?> getBranchList() {
						return branchList;
					}
				}
				/**
				 * Record attached to a middle node; tel is a String, so leading zeros and symbols
				 * are kept exactly as given.
				 */
				public static class AdminVOEntity {
					private int branchId;
					private int id;
					private String name;
					private int roleId;
					private String tel;

					public void setBranchId(int branchId){
						this.branchId = branchId;
					}

					public void setId(int id) {
						this.id = id;
					}

					public void setName(String name) {
						this.name = name;
					}

					public void setRoleId(int roleId) {
						this.roleId = roleId;
					}

					public void setTel(String tel) {
						this.tel = tel;
					}

					public int getBranchId() {
						return branchId;
					}

					public int getId() {
						return id;
					}

					public String getName() {
						return name;
					}

					public int getRoleId() {
						return roleId;
					}

					public String getTel() {
						return tel;
					}
				}
			}
		}
	}
}
