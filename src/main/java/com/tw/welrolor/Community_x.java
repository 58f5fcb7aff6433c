package com.tw.welrolor;

import java.util.HashMap;
import java.util.List;

/**
 * One page of communities; each row is a map with id, branchName and address.
 */
public class Community_x {

	/**
	 * Rows are untyped maps: read id, branchName and address by key and cast them. A missing key
	 * gives null.
	 */
	private List<HashMap<String, Object>> list;
	private int pages;
	private int pageNum;

	public List<HashMap<String, Object>> getList() { return list; }
	public void setList(List<HashMap<String, Object>> list) { this.list = list; }
	public int getPages() { return pages; }
	public void setPages(int pages) { this.pages = pages; }
	public int getPageNum() { return pageNum; }
	public void setPageNum(int pageNum) { this.pageNum = pageNum; }
}
