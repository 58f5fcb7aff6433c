package com.tw.welrolor;

public class GroupCommunityPage {
	
	/**
	 * Field name spelled lableList to match its accessors; changing it means changing them as
	 * well.
	 */
	public GroupCommunity_x lableList;

	public GroupCommunity_x getLableList() {
		return lableList;
	}

	public void setLableList(GroupCommunity_x lableList) {
		this.lableList = lableList;
	}
	
}
