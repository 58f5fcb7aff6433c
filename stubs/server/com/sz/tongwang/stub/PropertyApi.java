/*
 * Part of the API server stand-in (see ApiServer): the URLs of notices and repairs (issue 8).
 * Notice types, notices (each of one community) and repairers come from the seed; repair requests are the users'.
 * A new request goes to the repairer of the user's community with the fewest open requests (the first on a tie),
 * due at the chosen appointment or else a day later; it counts as finished once that time has passed,
 * and only then can it be rated.
 */
package com.sz.tongwang.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class PropertyApi {
	static final String TIME = "yyyy-MM-dd HH:mm";

	static void register(final ApiServer server) {
		// The types (the screen has four tabs), or null when none changed after the caller's cached copy (noticeTypeTime, ms).
		server.on(ApiServer.API, "noticeType/list", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				long since;
				try {
					since = Long.parseLong(call.param("noticeTypeTime"));
				} catch (NumberFormatException e) {
					since = -1;
				}
				List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
				boolean changed = false;
				for (Map<String, Object> type : server.table("noticeTypes")) {
					if (types.size() < 4) {
						types.add(ApiServer.map("id", type.get("id"), "type", type.get("type")));
					}
					changed |= ((Number) type.get("updated")).longValue() > since;
				}
				return ApiServer.ok(ApiServer.map("noticeType", changed ? types : null));
			}
		}));
		// One page of a type's notices in the user's community, newest first, dated after noticeTime when given.
		server.on(ApiServer.API, "notice/query", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> notice : server.where("propertyNotices", "typeId", call.param("typeId"))) {
					if (ApiServer.same(notice.get("branchId"), call.user.get("branchId"))
							&& notice.get("date").toString().compareTo(call.param("noticeTime")) > 0) {
						rows.add(ApiServer.map("id", notice.get("id"), "title", notice.get("title"), "date", notice.get("date")));
					}
				}
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return b.get("date").toString().compareTo(a.get("date").toString());
					}
				});
				int size = call.intParam("pageSize", 10);
				List<Map<String, Object>> page = ApiServer.page(rows, call.intParam("pageNum", 1), size);
				return ApiServer.ok(ApiServer.map("mark", !page.isEmpty(), "pages", ApiServer.pages(rows.size(), size),
						"noticeList", page));
			}
		}));
		server.on(ApiServer.API, "notice/detail", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> notice = server.find("propertyNotices", "id", call.param("id"));
				if (notice == null || !ApiServer.same(notice.get("branchId"), call.user.get("branchId"))) {
					return ApiServer.fail("该通知不存在");
				}
				return ApiServer.ok(ApiServer.map("noticeDetail", ApiServer.map("title", notice.get("title"),
						"date", notice.get("date"), "content", notice.get("content"))));
			}
		}));
		// The user's open (state false) or finished (state true) requests, newest first; none is a refusal.
		server.on(ApiServer.API, "repairs/query", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> repair : server.where("repairRequests", "userId", call.user.get("id"))) {
					if (finished(repair) == Boolean.parseBoolean(call.param("state"))) {
						rows.add(0, ApiServer.map("id", repair.get("id"), "repairName", repair.get("repairName"),
								"createTime", repair.get("createTime"), "imgPath", repair.get("imgPath")));
					}
				}
				if (rows.isEmpty()) {
					return ApiServer.fail("暂无报修记录");
				}
				int size = call.intParam("pageSize", 10);
				return ApiServer.ok(ApiServer.map("pages", ApiServer.pages(rows.size(), size),
						"repairsList", ApiServer.page(rows, call.intParam("pageNum", 1), size)));
			}
		}));
		// A new request: what is broken (repairName), remarks (descr), an optional appointment (expectedEndTime)
		// and up to three pictures (imgs: JPEG bytes in base64, comma-separated), kept and served by repairs/image.
		server.on(ApiServer.API, "repairs/add", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				if (call.param("repairName").trim().isEmpty()) {
					return ApiServer.fail("请填写报修内容");
				}
				String[] imgs = call.param("imgs").isEmpty() ? new String[0] : call.param("imgs").split(",");
				if (imgs.length > 3) {
					return ApiServer.fail("最多上传3张图片");
				}
				Date now = new Date();
				Date due = new Date(now.getTime() + 24 * 3600 * 1000L);
				if (!call.param("expectedEndTime").isEmpty()) {
					due = parse(call.param("expectedEndTime"));
					if (due == null || due.before(now)) {
						return ApiServer.fail("请选择今后的预约时间");
					}
				}
				Map<String, Object> repairer = null;
				int fewest = Integer.MAX_VALUE;
				for (Map<String, Object> candidate : server.where("repairers", "branchId", call.user.get("branchId"))) {
					int open = 0;
					for (Map<String, Object> repair : server.where("repairRequests", "acceptTel", candidate.get("tel"))) {
						open += finished(repair) ? 0 : 1;
					}
					if (open < fewest) {
						fewest = open;
						repairer = candidate;
					}
				}
				if (repairer == null) {
					return ApiServer.fail("本小区暂无维修人员");
				}
				StringBuilder paths = new StringBuilder();
				for (String img : imgs) {
					int imageId = server.newId();
					server.table("repairImages").add(ApiServer.map("id", imageId, "data", Base64.getDecoder().decode(img)));
					paths.append(paths.length() > 0 ? "," : "").append(server.url(ApiServer.API + "repairs/image?id=" + imageId));
				}
				int id = server.newId();
				server.table("repairRequests").add(ApiServer.map("id", id, "userId", call.user.get("id"),
						"repairName", call.param("repairName").trim(), "descr", call.param("descr"),
						"createTime", format(now), "expectedEndTime", format(due),
						"acceptPerson", repairer.get("name"), "acceptTel", repairer.get("tel"), "imgPath", paths.toString(),
						"serviceScore", 0, "responseScore", 0, "satisfactionScore", 0));
				return ApiServer.ok(ApiServer.map("id", id));
			}
		}));
		server.on(ApiServer.API, "repairs/image", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				return server.find("repairImages", "id", call.param("id")).get("data");
			}
		});
		server.on(ApiServer.API, "repairs/detail", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> repair = mine(server, call);
				if (repair == null) {
					return ApiServer.fail("报修记录不存在");
				}
				Map<String, Object> message = new LinkedHashMap<String, Object>(repair);
				message.remove("userId");
				message.put("state", finished(repair));
				message.put("endTime", finished(repair) ? repair.get("expectedEndTime") : "");
				return ApiServer.ok(ApiServer.map("repairsMsg", message));
			}
		}));
		// The rating of a finished request, once, each score 1 to 5.
		server.on(ApiServer.API, "repairs/confirm", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> repair = mine(server, call);
				if (repair == null) {
					return ApiServer.fail("报修记录不存在");
				}
				if (!finished(repair)) {
					return ApiServer.fail("维修尚未完成，暂不能评价");
				}
				if (((Number) repair.get("serviceScore")).intValue() != 0) {
					return ApiServer.fail("该报修已评价");
				}
				String[] names = {"serviceScore", "responseScore", "satisfactionScore"};
				for (String name : names) {
					if (call.intParam(name, 0) < 1 || call.intParam(name, 0) > 5) {
						return ApiServer.fail("评分须为1到5分");
					}
				}
				for (String name : names) {
					repair.put(name, call.intParam(name, 0));
				}
				return ApiServer.ok(null);
			}
		}));
	}

	static Map<String, Object> mine(ApiServer server, ApiServer.Call call) {
		Map<String, Object> repair = server.find("repairRequests", "id", call.param("id"));
		return repair != null && ApiServer.same(repair.get("userId"), call.user.get("id")) ? repair : null;
	}

	static boolean finished(Map<String, Object> repair) {
		Date due = parse(repair.get("expectedEndTime").toString());
		return due != null && !due.after(new Date());
	}

	static Date parse(String time) {
		try {
			return new SimpleDateFormat(TIME, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	static String format(Date time) {
		return new SimpleDateFormat(TIME, Locale.CHINA).format(time);
	}
}
