/*
 * Holds one ShareDetails_shareList_x in a public field, also reachable through its getter and
 * setter.
 */
package com.tw.welrolor;

public class shareDetails_info_list {
	public ShareDetails_shareList_x share;

	public ShareDetails_shareList_x getShare() {
		return share;
	}

	public void setShare(ShareDetails_shareList_x share) {
		this.share = share;
	}

}
