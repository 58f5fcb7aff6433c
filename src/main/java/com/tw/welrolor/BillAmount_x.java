/*
 * Holds one list of BillAmount_x_lsit entries in a public field, which the getter and setter read
 * and write directly.
 */
package com.tw.welrolor;

import java.util.List;

public class BillAmount_x {

	public List<BillAmount_x_lsit> denominationList;

	public List<BillAmount_x_lsit> getDenominationList() {
		return denominationList;
	}

	public void setDenominationList(List<BillAmount_x_lsit> denominationList) {
		this.denominationList = denominationList;
	}
	
}
