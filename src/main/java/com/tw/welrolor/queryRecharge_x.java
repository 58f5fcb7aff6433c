/*
 * Wraps one queryRecharge_x_lsit value behind a plain getter and setter; it is null until set.
 */
package com.tw.welrolor;

public class queryRecharge_x {
	queryRecharge_x_lsit rechargePage;

	public queryRecharge_x_lsit getRechargePage() {
		return rechargePage;
	}

	public void setRechargePage(queryRecharge_x_lsit rechargePage) {
		this.rechargePage = rechargePage;
	}
	
}
