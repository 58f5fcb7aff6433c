/*
 * Stand-in for the payment (billing) service: it takes no money, so every order it is asked about is unpaid,
 * until a test's own call marks it paid.
 */
package com.sz.tongwang.stub;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Billing {
	private static final Set<String> paid = ConcurrentHashMap.newKeySet();

	/** Only tests call this. */
	public static void markPaid(String orderId) {
		paid.add(orderId);
	}

	public static boolean isPaid(String orderId) {
		return paid.contains(orderId);
	}

	/** The order's state, moved from unpaid (1) to paid (2) once its payment is here. */
	static int settle(Map<String, Object> order) {
		if (((Number) order.get("state")).intValue() == 1 && isPaid(order.get("orderID").toString())) {
			order.put("state", 2);
		}
		return ((Number) order.get("state")).intValue();
	}

	static void reset() {
		paid.clear();
	}
}
