/*
 * Part of the API server stand-in (see ApiServer): the URLs of phone-bill recharge (issue 10).
 * Denominations come from the seed (table "denominations"); orders are kept in "rechargeOrders", one row per order
 * with the fields of a recharge list row (orderID, mobile, amount in cents, payAmount in yuan, state, dateTime,
 * denominationId) plus its owner. Payment is asked of the billing stand-in (Billing).
 */
package com.sz.tongwang.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

class RechargeApi {

	static void register(final ApiServer server) {
		server.on(ApiServer.API, "rechargeOrder/queryDenomination", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				return ApiServer.ok(ApiServer.map("denominationList", server.table("denominations")));
			}
		});
		// A new unpaid order for a number and a denomination; the prices come from the denomination, not the caller.
		server.on(ApiServer.API, "rechargeOrder/createOrder", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				if (!call.param("mobile").matches("1\\d{10}")) {
					return ApiServer.fail("手机号码不正确");
				}
				Map<String, Object> denomination = server.find("denominations", "id", call.param("denominationId"));
				if (denomination == null) {
					return ApiServer.fail("请选择充值面值");
				}
				Map<String, Object> order = ApiServer.map("orderID", "CZ" + server.newId(), "mobile", call.param("mobile"),
						"amount", Math.round(((Number) denomination.get("par")).doubleValue() * 100),
						"payAmount", denomination.get("discountPar"), "state", 1,
						"dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
						"denominationId", denomination.get("id"), "userId", call.user.get("id"));
				server.table("rechargeOrders").add(order);
				return ApiServer.ok(ApiServer.map("RechargeOrderVO", order));
			}
		}));
		// The caller's orders, newest first, a page at a time.
		server.on(ApiServer.API, "rechargeOrder/queryRechargeList", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>(server.where("rechargeOrders", "userId", call.user.get("id")));
				Collections.reverse(mine);
				for (Map<String, Object> order : mine) {
					Billing.settle(order);
				}
				int size = call.intParam("pageSize", 10);
				return ApiServer.ok(ApiServer.map("rechargePage", ApiServer.map("pages", ApiServer.pages(mine.size(), size),
						"list", ApiServer.page(mine, call.intParam("pageNum", 1), size))));
			}
		}));
		// Hands an unpaid order to billing (WeChat or Alipay, payType 2 / 1).
		server.on(ApiServer.API, "weixin/createOrder", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> order = order(server, call);
				if (order == null) {
					return ApiServer.fail("订单不存在");
				}
				if (Billing.settle(order) != 1) {
					return ApiServer.fail("该订单已支付");
				}
				order.put("payType", call.param("payType"));
				return ApiServer.ok(ApiServer.map("orderID", order.get("orderID"), "payAmount", order.get("payAmount")));
			}
		}));
		server.on(ApiServer.API, "weixin/queryRechargeStatus", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> order = order(server, call);
				if (order == null) {
					return ApiServer.fail("订单不存在");
				}
				return ApiServer.ok(ApiServer.map("orderID", order.get("orderID"), "state", Billing.settle(order)));
			}
		}));
		// Points for a paid order, once: one point a whole yuan paid, added to the user's points.
		server.on(ApiServer.API, "userPoint/earnPointByOrderId", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> order = order(server, call);
				if (order == null) {
					return ApiServer.fail("订单不存在");
				}
				if (Billing.settle(order) == 1) {
					return ApiServer.fail("订单未支付");
				}
				if (order.containsKey("pointEarned")) {
					return ApiServer.fail("该订单已领取积分");
				}
				int point = (int) Double.parseDouble(order.get("payAmount").toString());
				order.put("pointEarned", point);
				Object had = call.user.get("point");
				call.user.put("point", (had == null ? 0 : ((Number) had).doubleValue()) + point);
				return ApiServer.ok(ApiServer.map("point", point));
			}
		}));
	}

	/** The caller's order named by orderID (a recharge order, or a violation order of CarApi), or null. */
	private static Map<String, Object> order(ApiServer server, ApiServer.Call call) {
		List<Map<String, Object>> orders = server.where("rechargeOrders", "orderID", call.param("orderID"));
		orders.addAll(server.where("peccancyOrders", "orderID", call.param("orderID")));
		for (Map<String, Object> order : orders) {
			if (ApiServer.same(order.get("userId"), call.user.get("id"))) {
				return order;
			}
		}
		return null;
	}
}
