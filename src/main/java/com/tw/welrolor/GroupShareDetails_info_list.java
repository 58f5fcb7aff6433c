/*
 * Wraps one GroupShareDetails_shareList_x value in the public field groupShareVO with plain
 * accessors.
 */
package com.tw.welrolor;

public class GroupShareDetails_info_list {

	public GroupShareDetails_shareList_x groupShareVO;

	public GroupShareDetails_shareList_x getGroupShareVO() {
		return groupShareVO;
	}

	public void setGroupShareVO(GroupShareDetails_shareList_x groupShareVO) {
		this.groupShareVO = groupShareVO;
	}
	
}
