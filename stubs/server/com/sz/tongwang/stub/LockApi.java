/*
 * Part of the API server stand-in (see ApiServer): the URLs of the door-lock screens (issue 12).
 * Seed tables (stubs/seed/lock.json): "constructionUsers" (who may use the locks, by phone, with their company type:
 * 1 通网 operator, 2-5 other companies, 6 administrator), "lockRooms" (machine rooms and their lock numbers),
 * "userLocks" (applications for a time window in a room: checkOrder 4 pending, 1 granted, 2 rejected), "checkUsers"
 * (applications for lock access with one's personal data), "openHis" (the locks' open history) and "lockPushes"
 * (the locks' push messages). Seed times are hours from now: a field "xHours" becomes "x" (epoch ms) when first read.
 * authCode gives a code only inside a granted time window and keeps it in "authCodes" for LockAuthApi.
 */
package com.sz.tongwang.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class LockApi {
	/** How long an auth code stays good (at most to the end of its time window). */
	static final long CODE_MS = 5 * 60 * 1000L;
	static final String[] STATES = { "", "已授权", "已拒绝", "已授权", "待审核" };

	static void register(final ApiServer server) {
		on(server, "constructionUser/queryConstructionUser", call -> {
			Map<String, Object> me = me(server, call);
			if (me == null) {
				return ApiServer.fail("您尚未开通权限，请联系管理员");
			}
			return ApiServer.ok(ApiServer.map("constructionUserVO", ApiServer.map("id", me.get("id"), "iDCard", me.get("IDCard"),
					"realName", me.get("realName"), "tel", me.get("tel"), "type", me.get("type"))));
		});
		on(server, "lock/checkHaveOrder", call -> ApiServer.ok(ApiServer.map("isH",
				!server.where("userLocks", "tel", call.user.get("phone")).isEmpty())));
		// Rooms with a time window of the phone's (any state); an administrator's: every room.
		on(server, "lock/queryViableRooomByUser", call -> {
			Map<String, Object> user = server.find("constructionUsers", "tel", call.param("tel"));
			List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> room : server.table("lockRooms")) {
				if (user != null && ApiServer.same(user.get("type"), 6) || !windows(server, call.param("tel"), room.get("id")).isEmpty()) {
					rooms.add(room);
				}
			}
			return ApiServer.ok(ApiServer.map("LockRoomVOs", rooms));
		});
		// The phone's time windows in a room, latest start first.
		on(server, "lock/queryAllUserLockByTel", call -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : windows(server, call.param("tel"), call.param("roomId"))) {
				list.add(ApiServer.map("id", row.get("id"), "roomId", row.get("roomId"), "startTime", ms(row.get("startTime")),
						"endTime", ms(row.get("endTime")), "checkOrder", row.get("checkOrder"), "failReason", row.get("failReason")));
			}
			list.sort(Comparator.comparing((Map<String, Object> row) -> (Long) row.get("startTime")).reversed());
			return ApiServer.ok(ApiServer.map("userLockVOs", paged(list, call)));
		});
		on(server, "lock/authCode", call -> {
			Map<String, Object> room = server.find("lockRooms", "lock_no", call.param("lock_no"));
			long now = System.currentTimeMillis();
			Map<String, Object> window = null;
			for (Map<String, Object> row : room == null ? new ArrayList<Map<String, Object>>() : windows(server, call.param("tel"), room.get("id"))) {
				if (row.get("checkOrder").toString().matches("[13]") && ms(row.get("startTime")) <= now && now <= ms(row.get("endTime"))) {
					window = row;
				}
			}
			if (window == null) {
				return ApiServer.fail(room == null ? "门锁不存在" : "当前不在授权时间内，不能开锁");
			}
			String code = UUID.randomUUID().toString().replace("-", "");
			long expires = Math.min(ms(window.get("endTime")), now + CODE_MS);
			server.table("authCodes").add(ApiServer.map("code", code, "lock_no", room.get("lock_no"), "tel", call.param("tel"), "expires", expires));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return ApiServer.ok(ApiServer.map("result", ApiServer.map("rlt_code", "HH0000", "rlt_msg", "成功", "data", ApiServer.map(
					"auth_code", code, "auth_time_start", format.format(new Date(now)), "auth_time_end", format.format(new Date(expires))))));
		});
		// Each outcome of an unlock from the app; an opening also goes into the lock's history.
		on(server, "lock/saveOpenLockHisError", call -> {
			server.table("openRecords").add(new LinkedHashMap<String, Object>(call.params));
			if ("Y".equals(call.param("type"))) {
				server.table("openHis").add(ApiServer.map("lock_no", call.param("lock_no"), "op_time", Long.parseLong(call.param("timeApp")),
						"op_way", call.param("op_way"), "user_mobile", call.param("user_mobile"), "user_name", call.param("user_name")));
			}
			return ApiServer.ok(null);
		});
		on(server, "lock/queryOpenHis", call -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : during(server, "openHis", "op_time", call)) {
				rows.add(ApiServer.map("op_time", "" + ms(row.get("op_time")), "op_way", "" + row.get("op_way"),
						"user_mobile", row.get("user_mobile"), "user_name", row.get("user_name")));
			}
			Map<String, Object> page = paged(rows, call);
			return ApiServer.ok(ApiServer.map("openLockHis", ApiServer.map("rlt_code", "HH0000", "rlt_msg", "成功", "data", ApiServer.map(
					"current_page", page.get("pageNum"), "page_size", page.get("pageSize"), "total", page.get("total"),
					"total_page", page.get("pages"), "rows", page.get("list")))));
		});
		on(server, "lock/lockPushList", call -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : during(server, "lockPushes", "time", call)) {
				list.add(ApiServer.map("event", row.get("event"), "details", row.get("details"), "time", ms(row.get("time"))));
			}
			return ApiServer.ok(ApiServer.map("pushList", paged(list, call)));
		});
		applications(server, "lock/queryAllUserLockCheck", "4");
		applications(server, "lock/queryAllUserLock", "");
		// An administrator grants (4 -> 1), rejects (4 -> 2) or revokes (1 -> 4) while the window has not ended.
		on(server, "lock/updateUserLock", call -> {
			Map<String, Object> row = server.find("userLocks", "id", call.param("id"));
			String from = row == null ? "" : row.get("checkOrder").toString(), to = call.param("checkOrder");
			if (!admin(server, call)) {
				return ApiServer.fail("您没有审批权限");
			} else if (row == null) {
				return ApiServer.fail("申请不存在");
			} else if (ms(row.get("endTime")) < System.currentTimeMillis()) {
				return ApiServer.fail("时间已过期，不可操作");
			} else if (!(from + to).matches("41|42|14")) {
				return ApiServer.fail("该申请" + STATES[Integer.parseInt(from)] + "，不能如此修改");
			}
			row.put("checkOrder", to);
			row.put("failReason", "2".equals(to) ? call.param("user_name") : "");
			return ApiServer.ok(null);
		});
		// An application for lock access with one's personal data; with an id, one's rejected application sent again.
		on(server, "checkUser/saveCheckUser", call -> {
			for (String field : new String[] { "realName", "tel", "IDCard", "reason", "type" }) {
				if (call.param(field).trim().isEmpty()) {
					return ApiServer.fail("请填写完整的申请信息");
				}
			}
			Map<String, Object> row = call.param("id").isEmpty() ? null : server.find("checkUsers", "id", call.param("id"));
			if (!call.param("id").isEmpty() && (row == null || !ApiServer.same(row.get("userId"), call.user.get("id")))) {
				return ApiServer.fail("申请不存在");
			} else if (row != null && !"2".equals(row.get("checkOrder"))) {
				return ApiServer.fail("该申请正在审核中，请耐心等待");
			} else if (row == null) {
				for (Map<String, Object> mine : server.where("checkUsers", "userId", call.user.get("id"))) {
					if ("4".equals(mine.get("checkOrder"))) {
						return ApiServer.fail("您已有申请正在审核中，请耐心等待");
					}
				}
				row = ApiServer.map("id", server.newId(), "userId", call.user.get("id"));
				server.table("checkUsers").add(row);
			}
			for (String field : new String[] { "realName", "tel", "IDCard", "reason" }) {
				row.put(field, call.param(field));
			}
			row.put("type", call.intParam("type", 0));
			row.put("checkOrder", "4");
			row.put("failReason", "");
			return ApiServer.ok(null);
		});
		// Every room with its lock, and the caller's latest application for lock access (or null).
		on(server, "lock/queryRooomByUser", call -> {
			List<Map<String, Object>> mine = server.where("checkUsers", "userId", call.user.get("id"));
			return ApiServer.ok(ApiServer.map("LockRoomVOs", server.table("lockRooms"),
					"checkUserVO", mine.isEmpty() ? null : mine.get(mine.size() - 1)));
		});
		// An application for a time window in a room, for oneself or (an operator) for a construction user's phone.
		on(server, "lock/saveUserLock", call -> {
			Map<String, Object> room = server.find("lockRooms", "id", call.param("roomId"));
			Map<String, Object> user = server.find("constructionUsers", "tel", call.param("tel"));
			long start = Long.parseLong("0" + call.param("startTime")), end = Long.parseLong("0" + call.param("endTime"));
			if (room == null) {
				return ApiServer.fail("请选择机房");
			} else if (user == null) {
				return ApiServer.fail("该手机号尚未开通门禁权限");
			} else if (end <= start || end <= System.currentTimeMillis()) {
				return ApiServer.fail("结束时间须晚于开始时间和当前时间");
			} else if (call.param("reason").trim().isEmpty()) {
				return ApiServer.fail("请填写申请理由");
			}
			server.table("userLocks").add(ApiServer.map("id", server.newId(), "tel", user.get("tel"), "realName", user.get("realName"),
					"type", user.get("type"), "roomId", room.get("id"), "startTime", start, "endTime", end, "checkOrder", "4",
					"failReason", "", "reason", call.param("reason"), "images", ""));
			return ApiServer.ok(null);
		});
	}

	private static void on(ApiServer server, String path, ApiServer.Route route) {
		server.on(ApiServer.API, path, ApiServer.signedIn(route));
	}

	/** The construction user the caller's phone names, or null. */
	static Map<String, Object> me(ApiServer server, ApiServer.Call call) {
		return server.find("constructionUsers", "tel", call.user.get("phone"));
	}

	static boolean admin(ApiServer server, ApiServer.Call call) {
		Map<String, Object> me = me(server, call);
		return me != null && ApiServer.same(me.get("type"), 6);
	}

	/** A table whose seed times ("xHours", hours from now) are turned into epoch ms ("x"). */
	static List<Map<String, Object>> rows(ApiServer server, String table) {
		List<Map<String, Object>> rows = server.table(table);
		synchronized (rows) {
			for (Map<String, Object> row : rows) {
				for (String key : new ArrayList<String>(row.keySet())) {
					if (key.endsWith("Hours")) {
						long at = System.currentTimeMillis() + (long) (((Number) row.remove(key)).doubleValue() * 3600000);
						row.put(key.substring(0, key.length() - 5), at - at % 60000);
					}
				}
			}
		}
		return rows;
	}

	static long ms(Object value) {
		return ((Number) value).longValue();
	}

	static List<Map<String, Object>> windows(ApiServer server, Object tel, Object roomId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows(server, "userLocks")) {
			if (ApiServer.same(row.get("tel"), tel) && ApiServer.same(row.get("roomId"), roomId)) {
				list.add(row);
			}
		}
		return list;
	}

	/** The lock's rows, latest first, inside the asked time range when both ends are given (epoch ms). */
	static List<Map<String, Object>> during(ApiServer server, String table, String time, ApiServer.Call call) {
		String from = call.param("startTime"), to = call.param("endTime");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows(server, table)) {
			long at = ms(row.get(time));
			if (ApiServer.same(row.get("lock_no"), call.param("lock_no"))
					&& (from.isEmpty() || to.isEmpty() || Long.parseLong(from) <= at && at <= Long.parseLong(to))) {
				list.add(row);
			}
		}
		list.sort(Comparator.comparing((Map<String, Object> row) -> ms(row.get(time))).reversed());
		return list;
	}

	static Map<String, Object> paged(List<Map<String, Object>> rows, ApiServer.Call call) {
		int num = call.intParam("pageNum", 1), size = call.intParam("pageSize", 10);
		List<Map<String, Object>> page = ApiServer.page(rows, num, size);
		int first = Math.min(rows.size(), (num - 1) * size);
		return ApiServer.map("pageNum", num, "pageSize", size, "size", page.size(), "startRow", first + 1, "endRow", first + page.size(),
				"total", rows.size(), "pages", ApiServer.pages(rows.size(), size), "list", page);
	}

	/** An administrator's list of applications (all, or those in one state), newest first, by name when one is given. */
	static void applications(final ApiServer server, String path, final String state) {
		on(server, path, call -> {
			if (!admin(server, call)) {
				return ApiServer.fail("您没有审批权限");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows(server, "userLocks")) {
				Map<String, Object> room = server.find("lockRooms", "id", row.get("roomId"));
				if ((state.isEmpty() || state.equals(row.get("checkOrder"))) && row.get("realName").toString().contains(call.param("name"))) {
					List<String> urls = new ArrayList<String>();
					for (String file : row.get("images").toString().split(",")) {
						if (!file.isEmpty()) {
							urls.add(server.url("/files/" + file));
						}
					}
					list.add(0, ApiServer.map("id", row.get("id"), "lock_no", room.get("lock_no"), "room_name", room.get("room_name"),
							"roomId", row.get("roomId"), "checkOrder", row.get("checkOrder"), "failReason", row.get("failReason"),
							"imageOrder", String.join(",", urls), "reason", row.get("reason"), "startTime", ms(row.get("startTime")),
							"endTime", ms(row.get("endTime")), "type", row.get("type"),
							"realName", row.get("realName"), "tel", row.get("tel")));
				}
			}
			return ApiServer.ok(ApiServer.map("userLockList", paged(list, call)));
		});
	}
}
