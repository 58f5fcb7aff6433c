/*
 * Holds one page of recharge orders as a list of queryRecharge_x_lsit_x rows plus the pages count;
 * list stays null when the reply has none.
 */
package com.tw.welrolor;

import java.util.List;

/**
 * One page of recharge orders.
 */
public class queryRecharge_x_lsit {

	private int pages;
	private List<queryRecharge_x_lsit_x> list;

	public int getPages() { return pages; }
	public void setPages(int pages) { this.pages = pages; }
	public List<queryRecharge_x_lsit_x> getList() { return list; }
	public void setList(List<queryRecharge_x_lsit_x> list) { this.list = list; }
}
