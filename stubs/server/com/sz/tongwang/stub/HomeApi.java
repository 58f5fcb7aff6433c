/*
 * Part of the API server stand-in (see ApiServer): the URLs of life tab, articles, sign-in, visitor pass, my community (issue 5).
 * A user's community is users.branchId (a row of "communities"); its banner pictures are the "communityPics" rows
 * (files under stubs/files). Sign-ins are kept in "signins" (userId, date); visitor passes in "visitorPasses".
 */
package com.sz.tongwang.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeApi {

	/** Points of one sign-in: 5 a day of the current run of consecutive days, at most 35. */
	static final int POINTS_A_DAY = 5, LONGEST_RUN = 7;

	static void register(final ApiServer server) {
		// The user's community with its banner pictures; androidList is null when it has none.
		server.on(ApiServer.API, "community/getCommunityPics", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> branch = server.find("communities", "id", call.user.get("branchId"));
				if (branch == null) {
					return ApiServer.ok(ApiServer.map("communityId", 0, "communityName", "", "androidList", null));
				}
				List<String> pics = new ArrayList<String>();
				for (Map<String, Object> pic : server.where("communityPics", "communityId", branch.get("id"))) {
					pics.add(server.url("/files/" + pic.get("file")));
				}
				return ApiServer.ok(ApiServer.map("communityId", branch.get("id"), "communityName", branch.get("branchName"),
						"androidList", pics.isEmpty() ? null : pics));
			}
		}));
		server.on(ApiServer.API, "community/userCommunity", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> branch = server.find("communities", "id", call.user.get("branchId"));
				return branch == null ? ApiServer.fail("您还没有选择小区") : ApiServer.ok(ApiServer.map("branch", branch));
			}
		}));
		// Moves the user to another community of the list.
		server.on(ApiServer.API, "community/listCommunity", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> branch = server.find("communities", "id", call.param("id"));
				if (branch == null) {
					return ApiServer.fail("小区不存在");
				}
				call.user.put("branchId", branch.get("id"));
				return ApiServer.ok(ApiServer.map("point", 0));
			}
		}));

		server.on(ApiServer.API, "userSignin/queryUserSignin", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				return ApiServer.ok(ApiServer.map("userSigninVo", ApiServer.map("signined", signedOn(server, call.user, LocalDate.now()))));
			}
		}));
		// Once a day; the points grow with the run of consecutive days and are added to the user's.
		server.on(ApiServer.API, "userSignin/signin", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				LocalDate day = LocalDate.now();
				if (signedOn(server, call.user, day)) {
					return ApiServer.fail("今天已经签到过了");
				}
				int run = 1;
				while (run < LONGEST_RUN && signedOn(server, call.user, day.minusDays(run))) {
					run++;
				}
				int point = POINTS_A_DAY * run;
				server.table("signins").add(ApiServer.map("userId", call.user.get("id"), "date", day.toString(), "point", point));
				Object had = call.user.get("point");
				call.user.put("point", (had == null ? 0 : ((Number) had).intValue()) + point);
				return ApiServer.ok(ApiServer.map("userSigninVo", ApiServer.map("signined", true, "point", point)));
			}
		}));

		// Articles of a column, newest first, a page at a time.
		server.on(ApiServer.API, "article/queryArticleList", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				List<Map<String, Object>> rows = server.where("articles", "articleColumn", call.param("articleColumn"));
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return ((String) b.get("gmtCreate")).compareTo((String) a.get("gmtCreate"));
					}
				});
				int size = call.intParam("pageSize", 5);
				List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : ApiServer.page(rows, call.intParam("pageNum", 1), size)) {
					page.add(article(server, row));
				}
				return ApiServer.ok(ApiServer.map("articleList", page, "pages", ApiServer.pages(rows.size(), size)));
			}
		}));
		server.on(ApiServer.API, "article/queryArticleById", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> row = server.find("articles", "id", call.param("id"));
				return row == null ? ApiServer.fail("该文章不存在") : ApiServer.ok(ApiServer.map("article", article(server, row)));
			}
		}));
		// The article's own page (opened in the app and shared as a link).
		server.on(ApiServer.ADMIN, "article/getArticleInfo", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> row = server.find("articles", "id", call.param("articleId"));
				if (row == null) {
					throw new IllegalArgumentException("no article " + call.param("articleId"));
				}
				return ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + row.get("title") + "</h3><p>"
						+ row.get("content") + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
			}
		});

		// Issues a pass for a visitor of one of the user's community's homes.
		server.on(ApiServer.API, "visitorPass/getVisitorPassPage", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				for (String field : new String[] { "name", "tel", "building", "room", "visitorName", "visitorNum", "reason" }) {
					if (call.param(field).trim().isEmpty()) {
						return ApiServer.fail("请填写完整的访客信息");
					}
				}
				if (!call.param("tel").matches("1\\d{10}")) {
					return ApiServer.fail("手机号码不正确");
				}
				int visitors = call.intParam("visitorNum", 0);
				if (visitors < 1 || visitors > 10) {
					return ApiServer.fail("访客人数应为1至10人");
				}
				int id = server.newId();
				Map<String, Object> pass = new LinkedHashMap<String, Object>(call.params);
				pass.remove("token");
				pass.put("visitorId", id);
				pass.put("userId", call.user.get("id"));
				pass.put("branchId", call.user.get("branchId"));
				pass.put("date", LocalDate.now().toString());
				server.table("visitorPasses").add(pass);
				return ApiServer.ok(ApiServer.map("visitorId", id));
			}
		}));
	}

	static boolean signedOn(ApiServer server, Map<String, Object> user, LocalDate day) {
		for (Map<String, Object> row : server.where("signins", "userId", user.get("id"))) {
			if (day.toString().equals(row.get("date"))) {
				return true;
			}
		}
		return false;
	}

	/** A row as the app reads it: the picture file becomes its URL. */
	static Map<String, Object> article(ApiServer server, Map<String, Object> row) {
		return ApiServer.map("id", row.get("id"), "title", row.get("title"), "depict", row.get("depict"),
				"gmtCreate", row.get("gmtCreate"), "imgAddress", row.get("img") == null ? "" : server.url("/files/" + row.get("img")));
	}
}
