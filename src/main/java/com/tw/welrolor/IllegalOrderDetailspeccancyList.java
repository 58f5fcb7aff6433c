/*
 * Holds peccancyList, a list of IllegalOrderDetailspeccancyListMap records, in a public field with
 * a getter and setter.
 */
package com.tw.welrolor;

import java.util.List;

public class IllegalOrderDetailspeccancyList {

	public List<IllegalOrderDetailspeccancyListMap> peccancyList;

	public List<IllegalOrderDetailspeccancyListMap> getPeccancyList() {
		return peccancyList;
	}

	public void setPeccancyList(List<IllegalOrderDetailspeccancyListMap> peccancyList) {
		this.peccancyList = peccancyList;
	}
	
}
