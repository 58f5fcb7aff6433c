/*
 * Part of the API server stand-in (see ApiServer): the URLs of broadband (issue 11).
 * Seed tables: "broadbandModules" (menu tiles, pictures under stubs/files), "broadbandPlans" (plans by area; the
 * cities are the plans' areas), "broadbandBranches" (the parts of a community: phases under a row of "communities",
 * buildings under a phase) and "broadbandAgents" (a phase's agent). Applications are kept in "broadbandOrders",
 * fault reports in "maintains", one row each with the fields the progress list shows plus owner and creation time.
 * Their state moves on with time, computed whenever they are read: submitted (1), handling (2) from ACCEPT_MS
 * after submission, done (4) from DONE_MS after it; only a done (or failed, 5) one can be rated, once.
 */
package com.sz.tongwang.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BroadbandApi {
	public static final long ACCEPT_MS = 10 * 60 * 1000L;
	public static final long DONE_MS = 2 * 60 * 60 * 1000L;

	static void register(final ApiServer server) {
		// The broadbandBusiness lists answer from their first item to the end of the asked page (the screens skip
		// what they hold).
		server.on(ApiServer.API, "broadbandBusiness/queryAllModule", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				List<Map<String, Object>> modules = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : upTo(server.table("broadbandModules"), call)) {
					modules.add(ApiServer.map("id", row.get("id"), "moduleName", row.get("moduleName"),
							"moduleImage", server.url("/files/" + row.get("file"))));
				}
				return ApiServer.ok(ApiServer.map("broadbandModuleList", modules));
			}
		}));
		server.on(ApiServer.API, "broadbandBusiness/queryAllCity", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				List<Object> areas = new ArrayList<Object>();
				List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> plan : server.table("broadbandPlans")) {
					if (!areas.contains(plan.get("area"))) {
						areas.add(plan.get("area"));
						cities.add(ApiServer.map("city", plan.get("area")));
					}
				}
				return ApiServer.ok(ApiServer.map("cityList", upTo(cities, call)));
			}
		}));
		server.on(ApiServer.API, "broadbandBusiness/queryArea", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				List<Map<String, Object>> plans = server.where("broadbandPlans", "area", call.param("area"));
				int size = call.intParam("pageSize", 10);
				return ApiServer.ok(ApiServer.map("pageNum", call.intParam("pageNum", 1), "pageSize", size,
						"pageTotal", ApiServer.pages(plans.size(), size), "broadbandList", upTo(plans, call)));
			}
		}));
		// Communities that have broadband, each with its phases (and their agent) and the phases' buildings.
		server.on(ApiServer.API, "community/getCommunityList", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				List<Map<String, Object>> communities = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> community : server.table("communities")) {
					List<Map<String, Object>> phases = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> phase : server.where("broadbandBranches", "branchParentId", community.get("id"))) {
						List<Map<String, Object>> buildings = new ArrayList<Map<String, Object>>();
						for (Map<String, Object> building : server.where("broadbandBranches", "branchParentId", phase.get("id"))) {
							buildings.add(ApiServer.map("id", building.get("id"), "branchName", building.get("branchName"),
									"branchParentId", phase.get("id"), "branchList", new ArrayList<Object>()));
						}
						phases.add(ApiServer.map("id", phase.get("id"), "branchName", phase.get("branchName"), "branchParentId",
								community.get("id"), "adminVO", server.find("broadbandAgents", "branchId", phase.get("id")), "branchList", buildings));
					}
					if (!phases.isEmpty()) {
						communities.add(ApiServer.map("id", community.get("id"), "branchName", community.get("branchName"),
								"branchParentId", 0, "branchList", phases));
					}
				}
				return ApiServer.ok(ApiServer.map("communityList", communities));
			}
		}));
		// A building's (or phase's) postal address: its community's address, then the names down to it.
		server.on(ApiServer.API, "community/getAddressById", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				String names = "";
				Map<String, Object> branch = server.find("broadbandBranches", "id", call.param("id"));
				for (; branch != null; branch = server.find("broadbandBranches", "id", branch.get("branchParentId"))) {
					names = branch.get("branchName") + names;
					Map<String, Object> community = server.find("communities", "id", branch.get("branchParentId"));
					if (community != null) {
						return ApiServer.ok(ApiServer.map("id", call.param("id"), "address", community.get("address") + " " + names));
					}
				}
				return ApiServer.fail("地址不存在");
			}
		}));
		// An application for a plan: the prices are the plan's and its modem's, the agent is the building's.
		server.on(ApiServer.API, "broadbandBusiness/saveOrder", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> plan = null;
				for (Map<String, Object> row : server.where("broadbandPlans", "broadbandName", call.param("broadbandName"))) {
					if (row.get("broadbandType").equals(call.param("broadbandType"))) {
						plan = row;
					}
				}
				if (plan == null) {
					return ApiServer.fail("该套餐不存在");
				}
				Object price = "包年".equals(call.param("typeTime")) ? plan.get("priceY") : "包月".equals(call.param("typeTime")) ? plan.get("priceM") : null;
				if (price == null || ((Number) price).intValue() <= 0) {
					return ApiServer.fail("该套餐暂无" + call.param("typeTime") + "价格");
				}
				Map<String, Object> modem = null;
				for (Map<String, Object> row : (List<Map<String, Object>>) plan.get("bModemList")) {
					if (row.get("modemName").equals(call.param("modemName"))) {
						modem = row;
					}
				}
				if (modem == null && !((List<?>) plan.get("bModemList")).isEmpty()) {
					return ApiServer.fail("请选择光猫");
				}
				Map<String, Object> agent = agent(server, call.param("branchId"));
				String refusal = refusal(call, call.param("name"), agent);
				if (refusal != null) {
					return ApiServer.fail(refusal);
				}
				Map<String, Object> order = save(server, call, "broadbandOrders", agent, "broadbandName", plan.get("broadbandName"),
						"broadbandType", plan.get("broadbandType"), "typeTime", call.param("typeTime"), "priceTime", price,
						"reason", call.param("reason"), "modemName", modem == null ? "" : modem.get("modemName"),
						"priceModem", modem == null ? 0 : modem.get("price"), "name", call.param("name"));
				plan.put("num", ((Number) plan.get("num")).intValue() + 1);
				return ApiServer.ok(ApiServer.map("id", order.get("id"), "adminName", agent.get("name"), "adminTel", agent.get("tel")));
			}
		}));
		server.on(ApiServer.API, "maintain/saveMaintian", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				if (!call.param("type").matches("(电信|联通|移动|长宽)(宽带|固话|IPTV)")) {
					return ApiServer.fail("请选择运营商和业务");
				}
				if (call.param("reason").trim().isEmpty()) {
					return ApiServer.fail("请描述故障情况");
				}
				Map<String, Object> agent = agent(server, call.param("branchId"));
				String refusal = refusal(call, call.param("userName"), agent);
				if (refusal != null) {
					return ApiServer.fail(refusal);
				}
				Map<String, Object> report = save(server, call, "maintains", agent, "type", call.param("type"),
						"reason", call.param("reason"), "userName", call.param("userName"));
				return ApiServer.ok(ApiServer.map("id", report.get("id"), "adminName", agent.get("name"), "adminTel", agent.get("tel")));
			}
		}));
		progress(server, "broadbandBusiness/queryByUserId", "broadbandOrders", "broadbandOrderList");
		progress(server, "maintain/queryByUserId", "maintains", "maintainList");
		rating(server, "broadbandBusiness/orderComment", "broadbandOrders");
		rating(server, "maintain/commentMaintain", "maintains");
	}

	/** The caller's rows of a table, newest first, a page at a time, each in its state of now. */
	private static void progress(final ApiServer server, String path, final String table, final String key) {
		server.on(ApiServer.API, path, ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>(server.where(table, "userId", call.user.get("id")));
				Collections.reverse(mine);
				for (Map<String, Object> row : mine) {
					advance(row);
				}
				int size = call.intParam("pageSize", 10);
				return ApiServer.ok(ApiServer.map(key, ApiServer.map("pages", ApiServer.pages(mine.size(), size),
						"list", ApiServer.page(mine, call.intParam("pageNum", 1), size))));
			}
		}));
	}

	/** Stars (1-5) and a comment for one of the caller's finished rows, once. */
	private static void rating(final ApiServer server, String path, final String table) {
		server.on(ApiServer.API, path, ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> row = server.find(table, "id", call.param("id"));
				if (row == null || !ApiServer.same(row.get("userId"), call.user.get("id"))) {
					return ApiServer.fail("记录不存在");
				}
				if (advance(row) < 4) {
					return ApiServer.fail("尚未办结，暂不能评价");
				}
				if (((Number) row.get("serviceScore")).intValue() > 0) {
					return ApiServer.fail("已评价过了");
				}
				int score = call.intParam("serviceScore", 0);
				if (score < 1 || score > 5) {
					return ApiServer.fail("请选择评价星级");
				}
				if (call.param("comment").trim().isEmpty()) {
					return ApiServer.fail("请填写评价内容");
				}
				row.put("serviceScore", score);
				row.put("comment", call.param("comment"));
				return ApiServer.ok(null);
			}
		}));
	}

	/** Moves a row's state on by the time since it was submitted; returns the state. */
	static int advance(Map<String, Object> row) {
		int state = ((Number) row.get("state")).intValue();
		long created = ((Number) row.get("created")).longValue();
		long age = new Date().getTime() - created;
		int now = age >= DONE_MS ? 4 : age >= ACCEPT_MS ? 2 : 1;
		if (state < 4 && now > state) {
			row.put("state", now);
			row.put("endTime", time(created + (now == 4 ? DONE_MS : ACCEPT_MS)));
		}
		return ((Number) row.get("state")).intValue();
	}

	/** The agent of a branch or of the nearest branch above it, or null. */
	private static Map<String, Object> agent(ApiServer server, Object branchId) {
		for (Map<String, Object> branch = server.find("broadbandBranches", "id", branchId); branch != null;
				branch = server.find("broadbandBranches", "id", branch.get("branchParentId"))) {
			Map<String, Object> agent = server.find("broadbandAgents", "branchId", branch.get("id"));
			if (agent != null) {
				return agent;
			}
		}
		return null;
	}

	/** Why a contact (name, phone, community, address) is refused, or null. */
	private static String refusal(ApiServer.Call call, String name, Map<String, Object> agent) {
		if (name.trim().isEmpty()) {
			return "请输入姓名";
		}
		if (!call.param("tel").matches("1\\d{10}")) {
			return "手机号码不正确";
		}
		if (agent == null) {
			return "请选择小区";
		}
		return call.param("address").trim().isEmpty() ? "请输入详细地址" : null;
	}

	/** A new submitted row of the caller's, with the contact, the agent and the given fields. */
	private static Map<String, Object> save(ApiServer server, ApiServer.Call call, String table, Map<String, Object> agent, Object... fields) {
		long now = new Date().getTime();
		Map<String, Object> row = ApiServer.map(fields);
		row.putAll(ApiServer.map("id", server.newId(), "userId", call.user.get("id"), "state", 1, "created", now, "endTime", time(now),
				"tel", call.param("tel"), "address", call.param("address"), "branchId", call.intParam("branchId", 0),
				"adminName", agent.get("name"), "adminTel", agent.get("tel"), "serviceScore", 0, "comment", ""));
		server.table(table).add(row);
		return row;
	}

	private static <T> List<T> upTo(List<T> rows, ApiServer.Call call) {
		return ApiServer.page(rows, 1, call.intParam("pageNum", 1) * call.intParam("pageSize", 10));
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
