/*
 * Wraps one PropertyNoticeDetails_y in the public field noticeDetail, which is null until set.
 */
package com.tw.welrolor;

public class PropertyNoticeDetails_x {
	public PropertyNoticeDetails_y noticeDetail;

	public PropertyNoticeDetails_y getNoticeDetail() {
		return noticeDetail;
	}

	public void setNoticeDetail(PropertyNoticeDetails_y noticeDetail) {
		this.noticeDetail = noticeDetail;
	}
}
