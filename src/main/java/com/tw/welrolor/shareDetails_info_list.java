package com.tw.welrolor;

public class shareDetails_info_list {
	/**
	 * The field is public, so it can be assigned directly as well as through the setter.
	 */
	public ShareDetails_shareList_x share;

	public ShareDetails_shareList_x getShare() {
		return share;
	}

	public void setShare(ShareDetails_shareList_x share) {
		this.share = share;
	}

}
