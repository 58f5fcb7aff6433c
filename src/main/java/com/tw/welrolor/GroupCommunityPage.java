/*
 * Wraps one GroupCommunity_x value in the public field lableList with a getter and setter.
 */
package com.tw.welrolor;

public class GroupCommunityPage {
	
	public GroupCommunity_x lableList;

	public GroupCommunity_x getLableList() {
		return lableList;
	}

	public void setLableList(GroupCommunity_x lableList) {
		this.lableList = lableList;
	}
	
}
