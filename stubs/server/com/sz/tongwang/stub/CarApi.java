/*
 * Part of the API server stand-in (see ApiServer): the URLs of cars and violations (issue 9).
 * "cars" keeps the users' cars; "vehicles" (seed) is the traffic office's register: a plate, its frame number
 * (last six) and its violations (fees in cents, as strings); "peccancyOrders" keeps the proxy-payment orders, each
 * with an orderID, a state (1 unpaid, 2 paid, 3 in agency, 4 failed, 5 done) and payAmount (yuan) as the payment
 * URLs read them. An order is paid once the billing stand-in (Billing) says so.
 */
package com.sz.tongwang.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CarApi {
	private static final String[] CAR_FIELDS = { "type", "shortProvince", "carNumber", "engineNumber", "frameNumber" };

	static void register(final ApiServer server) {
		server.on(ApiServer.API, "car/query", ApiServer.signedIn(new ApiServer.Route() {
			public Object handle(ApiServer.Call call) {
				return cars(server, call);
			}
		}));
		server.on(ApiServer.API, "car/setDefault", ApiServer.signedIn(new ApiServer.Route() {
			public Object handle(ApiServer.Call call) {
				Map<String, Object> car = own(server, call, "cars", "id", call.param("id"));
				if (car == null) {
					return ApiServer.fail("车辆不存在");
				}
				makeDefault(server, call, car);
				return ApiServer.ok(null);
			}
		}));
		server.on(ApiServer.API, "car/remove", ApiServer.signedIn(new ApiServer.Route() {
			public Object handle(ApiServer.Call call) {
				Map<String, Object> car = own(server, call, "cars", "id", call.param("id"));
				if (car == null) {
					return ApiServer.fail("车辆不存在");
				}
				server.table("cars").remove(car);
				return ApiServer.ok(null);
			}
		}));
		ApiServer.Route save = ApiServer.signedIn(new ApiServer.Route() {
			public Object handle(ApiServer.Call call) {
				boolean add = call.path.endsWith("/add");
				Map<String, Object> car = add ? ApiServer.map("id", server.newId(), "userId", call.user.get("id"))
						: own(server, call, "cars", "id", call.param("id"));
				if (car == null) {
					return ApiServer.fail("车辆不存在");
				}
				for (String field : CAR_FIELDS) {
					if (call.param(field).isEmpty()) {
						return ApiServer.fail("请填写完整的车辆信息");
					}
				}
				for (Map<String, Object> other : server.where("cars", "userId", call.user.get("id"))) {
					if (other != car && call.param("shortProvince").equals(other.get("shortProvince"))
							&& call.param("carNumber").equals(other.get("carNumber"))) {
						return ApiServer.fail("该车辆已添加");
					}
				}
				for (String field : CAR_FIELDS) {
					car.put(field, call.param(field));
				}
				car.put("isDefault", 0);
				if (add) {
					server.table("cars").add(car);
				}
				if (call.intParam("isDefault", 0) == 1) {
					makeDefault(server, call, car);
				}
				return ApiServer.ok(null);
			}
		});
		server.on(ApiServer.API, "car/add", save);
		server.on(ApiServer.API, "car/update", save);
		// The violations the register holds for a plate, when the frame number matches.
		server.on(ApiServer.API, "peccancy/queryPeccancy", ApiServer.signedIn(new ApiServer.Route() {
			public Object handle(ApiServer.Call call) {
				Map<String, Object> vehicle = server.find("vehicles", "vehicle", call.param("vehicle"));
				if (vehicle == null || !call.param("frameNo").equals(vehicle.get("frameNo"))) {
					return ApiServer.ok(ApiServer.map("peccancy", ApiServer.map("SpRetCode", "1",
							"SpRetInfo", "车辆信息有误，请核对车牌号和车架号", "RespText", null)));
				}
				List<Map<String, Object>> list = violations(vehicle);
				for (Map<String, Object> violation : list) {
					if (settled(server, violation.get("violationId"))) {
						violation.put("dealFlag", "0");
					}
				}
				return ApiServer.ok(ApiServer.map("peccancy", ApiServer.map("SpRetCode", "0",
						"SpRetInfo", list.isEmpty() ? "没有违章记录" : "查询成功", "RespText", list)));
			}
		}));
		// An unpaid order for violations of one plate that may be paid by proxy; the total must be their fees.
		server.on(ApiServer.API, "peccancy/createPeccancyOrder", ApiServer.signedIn(new ApiServer.Route() {
			public Object handle(ApiServer.Call call) {
				Map<String, Object> vehicle = server.find("vehicles", "vehicle", call.param("vehicle"));
				List<String> ids = Arrays.asList(call.param("violationId").split("\\|"));
				int total = 0;
				for (String id : ids) {
					Map<String, Object> violation = vehicle == null ? null : violation(vehicle, id);
					if (violation == null || !"1".equals(violation.get("dealFlag")) || settled(server, id)) {
						return ApiServer.fail("所选违章不能代缴");
					}
					for (String fee : new String[] { "fineFee", "lateFee", "dealFee" }) {
						total += Integer.parseInt(violation.get(fee).toString());
					}
				}
				if (total != call.intParam("totalFee", -1)) {
					return ApiServer.fail("代缴金额有误");
				}
				String id = "WZ" + server.newId();
				Map<String, Object> order = ApiServer.map("orderID", id, "cftTransId", id, "vehicle", call.param("vehicle"),
						"state", 1, "datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
						"totalFee", String.valueOf(total), "violationId", call.param("violationId"), "payAmount", total / 100.0,
						"userId", call.user.get("id"));
				server.table("peccancyOrders").add(order);
				return ApiServer.ok(ApiServer.map("peccancyOrder", view(order)));
			}
		}));
		// The caller's orders, newest first: all for state "", else those in the state.
		server.on(ApiServer.API, "peccancy/peccancyOrderList", ApiServer.signedIn(new ApiServer.Route() {
			public Object handle(ApiServer.Call call) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> order : server.where("peccancyOrders", "userId", call.user.get("id"))) {
					String state = String.valueOf(Billing.settle(order));
					if (call.param("state").isEmpty() || call.param("state").equals(state)) {
						list.add(view(order));
					}
				}
				Collections.reverse(list);
				return ApiServer.ok(ApiServer.map("peccancyOrderList", list));
			}
		}));
		// Paid orders and orders in agency are being handled and stay.
		server.on(ApiServer.API, "peccancy/deletePeccancyOrder", ApiServer.signedIn(new ApiServer.Route() {
			public Object handle(ApiServer.Call call) {
				Map<String, Object> order = own(server, call, "peccancyOrders", "cftTransId", call.param("orderON"));
				if (order == null) {
					return ApiServer.fail("订单不存在");
				}
				int state = Billing.settle(order);
				if (state == 2 || state == 3) {
					return ApiServer.fail("订单正在办理，不能删除");
				}
				server.table("peccancyOrders").remove(order);
				return ApiServer.ok(null);
			}
		}));
		server.on(ApiServer.API, "peccancy/peccancyList", ApiServer.signedIn(new ApiServer.Route() {
			public Object handle(ApiServer.Call call) {
				Map<String, Object> order = own(server, call, "peccancyOrders", "cftTransId", call.param("orderON"));
				if (order == null) {
					return ApiServer.fail("订单不存在");
				}
				Map<String, Object> vehicle = server.find("vehicles", "vehicle", order.get("vehicle"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (String id : order.get("violationId").toString().split("\\|")) {
					list.add(violation(vehicle, id));
				}
				return ApiServer.ok(ApiServer.map("peccancyList", list));
			}
		}));
	}

	/** An account without cars gets no list (null), as the car screens expect. */
	private static Map<String, Object> cars(ApiServer server, ApiServer.Call call) {
		List<Map<String, Object>> cars = server.where("cars", "userId", call.user.get("id"));
		return ApiServer.ok(ApiServer.map("queryCar", cars.isEmpty() ? null : cars));
	}

	private static void makeDefault(ApiServer server, ApiServer.Call call, Map<String, Object> car) {
		for (Map<String, Object> other : server.where("cars", "userId", call.user.get("id"))) {
			other.put("isDefault", other == car ? 1 : 0);
		}
	}

	/** The caller's row of a table whose field has the value, or null. */
	private static Map<String, Object> own(ApiServer server, ApiServer.Call call, String table, String field, String value) {
		for (Map<String, Object> row : server.where(table, field, value)) {
			if (ApiServer.same(row.get("userId"), call.user.get("id"))) {
				return row;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> violations(Map<String, Object> vehicle) {
		List<Map<String, Object>> copies = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> violation : (List<Map<String, Object>>) vehicle.get("violations")) {
			copies.add(new LinkedHashMap<String, Object>(violation));
		}
		return copies;
	}

	private static Map<String, Object> violation(Map<String, Object> vehicle, String id) {
		for (Map<String, Object> violation : violations(vehicle)) {
			if (id.equals(violation.get("violationId"))) {
				return violation;
			}
		}
		return null;
	}

	/** Whether a violation is in an order that is paid or further on (not unpaid, not failed). */
	private static boolean settled(ApiServer server, Object violationId) {
		for (Map<String, Object> order : server.table("peccancyOrders")) {
			int state = Billing.settle(order);
			if (state != 1 && state != 4 && Arrays.asList(order.get("violationId").toString().split("\\|")).contains(violationId)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> view(Map<String, Object> order) {
		return ApiServer.map("cftTransId", order.get("cftTransId"), "vehicle", order.get("vehicle"),
				"payStatus", String.valueOf(((Number) order.get("state")).intValue()), "datetime", order.get("datetime"),
				"totalFee", order.get("totalFee"), "violationId", order.get("violationId"));
	}
}
