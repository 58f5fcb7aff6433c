/*
 * Holds a list of string-keyed maps in noticeList together with an int pages and a boolean mark.
 * All three are public and also exposed through getters and setters.
 */
package com.tw.welrolor;

import java.util.HashMap;
import java.util.List;

public class PropertyAnnouncement_x {
	 public List<HashMap<String, Object>> noticeList;
	 /**
	  * pages and mark default to 0 and false, and neither is derived from noticeList.
	  */
	 public int pages;
	 public boolean mark;
	 
	 public List<HashMap<String, Object>> getNoticeList() {
		return noticeList;
	}
	public void setNoticeList(List<HashMap<String, Object>> noticeList) {
		this.noticeList = noticeList;
	}
	public int getPages() {
		return pages;
	}
	public void setPages(int pages) {
		this.pages = pages;
	}
	public boolean isMark() {
		return mark;
	}
	public void setMark(boolean mark) {
		this.mark = mark;
	}
}
