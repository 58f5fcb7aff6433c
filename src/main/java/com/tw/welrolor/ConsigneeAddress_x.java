/*
 * Holds queryAddress, a list of maps with string keys and untyped values, so callers must cast
 * each value they read.
 */
package com.tw.welrolor;

import java.util.HashMap;
import java.util.List;

public class  ConsigneeAddress_x {
	
	public List<HashMap<String, Object>> queryAddress;

	public List<HashMap<String, Object>> getQueryAddress() {
		return queryAddress;
	}

	public void setQueryAddress(List<HashMap<String, Object>> queryAddress) {
		this.queryAddress = queryAddress;
	}
	
}
