/*
 * Stand-in for the payment (billing) service: it takes no money, so every order it is asked about is unpaid,
 * until a test's own call marks it paid.
 */
package com.sz.tongwang.stub;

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

	static void reset() {
		paid.clear();
	}
}
