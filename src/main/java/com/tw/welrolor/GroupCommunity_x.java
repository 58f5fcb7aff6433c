/*
 * Wraps the list of group label entries, each one a GroupCommunity_x_details.
 */
package com.tw.welrolor;

import java.util.List;

/**
 * The group labels under lableList.
 */
public class GroupCommunity_x {

	/**
	 * Null until set; an empty list and a missing list need separate checks.
	 */
	private List<GroupCommunity_x_details> list;

	public List<GroupCommunity_x_details> getList() { return list; }
	public void setList(List<GroupCommunity_x_details> list) { this.list = list; }
}
