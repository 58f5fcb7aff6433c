/*
 * Part of the API server stand-in (see ApiServer): the URLs of shares, circles, votes (issue 7).
 * Feed shares ("shares") and circle shares ("groupShares") keep rows of one shape:
 * {id, userId, branchId | lableID, title, content, pictures, official, createTime}; their comments, likes
 * and reports sit in tables named after them. Pictures sent with a post arrive as Base64 and are served back.
 */
package com.sz.tongwang.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShareApi {

	/** What one share earns its poster. */
	static final int POINTS = 2;

	static void register(final ApiServer server) {
		server.on(ApiServer.API, "share/queryNoBranch", ApiServer.signedIn(call -> feed(server, call, server.table("shares"))));
		server.on(ApiServer.API, "share/queryByBranchId", ApiServer.signedIn(
				call -> feed(server, call, server.where("shares", "branchId", call.param("branchId")))));
		server.on(ApiServer.API, "user/userShareInfo", ApiServer.signedIn(call -> {
			Map<String, Object> user = server.find("users", "id", call.param("userId"));
			if (user == null) {
				return ApiServer.fail("用户不存在");
			}
			Map<String, Object> reply = feed(server, call, server.where("shares", "userId", user.get("id")));
			Map<String, Object> message = (Map<String, Object>) reply.get("message");
			message.put("isOther", ApiServer.same(user.get("id"), call.user.get("id")) ? "N" : "Y");
			message.put("userVO", userVO(server, user.get("id")));
			return reply;
		}));
		server.on(ApiServer.API, "share/saveShare", ApiServer.signedIn(call -> {
			String pictures = pictures(server, call.param("pictures"));
			if (call.param("title").trim().isEmpty() && pictures.isEmpty()) {
				return ApiServer.fail("请输入分享内容");
			}
			Object branch = call.param("branchId").isEmpty() ? call.user.get("branchId") : call.intParam("branchId", 0);
			return publish(server, call, "shares", ApiServer.map("branchId", branch, "title", call.param("title").trim(),
					"content", "", "pictures", pictures));
		}));
		kind(server, "share", "shares", "share/", "comment/saveComment", "comment/removeComment", "comment/reportComment",
				"share/deleteShareByUserId");

		server.on(ApiServer.API, "groupShare/getGroupLables", ApiServer.signedIn(
				call -> ApiServer.ok(ApiServer.map("lableList", ApiServer.map("list", withUrl(server, server.table("groupLables"), "lableLogoPath"))))));
		server.on(ApiServer.API, "groupShare/getGroupShareList", ApiServer.signedIn(call -> {
			List<Map<String, Object>> rows = "0".equals(call.param("lableID")) ? server.table("groupShares")
					: server.where("groupShares", "lableID", call.param("lableID"));
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> row : ApiServer.page(newestFirst(rows), call.intParam("pageNum", 1), call.intParam("pageSize", 10))) {
				list.add(row(server, call, "groupShares", row));
			}
			return ApiServer.ok(ApiServer.map("groupShareList", list, "pageTotal", ApiServer.pages(rows.size(), call.intParam("pageSize", 10))));
		}));
		server.on(ApiServer.API, "groupShare/saveGroupShare", ApiServer.signedIn(call -> {
			if (server.find("groupLables", "lableID", call.param("lableID")) == null) {
				return ApiServer.fail("请选择圈子");
			}
			if (call.param("groupShareTitle").trim().isEmpty()) {
				return ApiServer.fail("请输入标题");
			}
			return publish(server, call, "groupShares", ApiServer.map("lableID", call.intParam("lableID", 0), "title",
					call.param("groupShareTitle").trim(), "content", call.param("groupShareContext").trim(),
					"pictures", pictures(server, call.param("imgPath"))));
		}));
		kind(server, "groupShare", "groupShares", "groupShare/", "groupShare/addGroupShareComment",
				"groupShare/removeGroupShareComment", "groupShare/reportGroupShareComment", "groupShare/removeShareByUserId");

		server.on(ApiServer.API, "share/picture", call -> {
			Map<String, Object> picture = server.find("sharePictures", "id", call.param("id"));
			if (picture == null) {
				throw new IllegalArgumentException("no picture " + call.param("id"));
			}
			return Base64.getDecoder().decode((String) picture.get("data"));
		});

		server.on(ApiServer.API, "vote/getVoteList", ApiServer.signedIn(call -> {
			List<Map<String, Object>> votes = server.table("votes");
			return ApiServer.ok(ApiServer.map("voteList", withUrl(server, ApiServer.page(votes, call.intParam("pageNum", 1), call.intParam("pageSize", 10)), "voteImg"),
					"pageTotal", ApiServer.pages(votes.size(), call.intParam("pageSize", 10))));
		}));
		server.on(ApiServer.API, "vote/getVoteDetail", ApiServer.signedIn(call -> {
			Map<String, Object> vote = server.find("votes", "id", call.param("voteId"));
			if (vote == null) {
				return ApiServer.fail("该投票不存在");
			}
			List<Object> options = new ArrayList<Object>();
			for (Map<String, Object> option : server.where("voteOptions", "voteId", vote.get("id"))) {
				options.add(ApiServer.map("id", option.get("id"), "content", option.get("content"),
						"num", server.where("voteChoices", "optionId", option.get("id")).size()));
			}
			List<Object> advices = new ArrayList<Object>();
			for (Map<String, Object> advice : newestFirst(server.where("voteAdvices", "voteId", vote.get("id")))) {
				advices.add(comment(server, call, advice));
			}
			return ApiServer.ok(ApiServer.map("voteVo", withUrl(server, Collections.singletonList(vote), "voteImg").get(0), "optionList", options, "commentList", advices));
		}));
		server.on(ApiServer.API, "vote/votingOption", ApiServer.signedIn(call -> {
			Map<String, Object> option = server.find("voteOptions", "id", call.param("optionId"));
			if (option == null || !ApiServer.same(option.get("voteId"), call.param("voteId"))) {
				return ApiServer.fail("请选择投票选项");
			}
			for (Map<String, Object> choice : server.where("voteChoices", "voteId", option.get("voteId"))) {
				if (ApiServer.same(choice.get("userId"), call.user.get("id"))) {
					return ApiServer.fail("您已经投过票了");
				}
			}
			server.table("voteChoices").add(ApiServer.map("voteId", option.get("voteId"), "optionId", option.get("id"),
					"userId", call.user.get("id")));
			return ApiServer.ok(null);
		}));
		server.on(ApiServer.API, "vote/adviseVote", ApiServer.signedIn(call -> {
			String content = call.param("content").trim();
			if (server.find("votes", "id", call.param("voteId")) == null) {
				return ApiServer.fail("该投票不存在");
			}
			if (content.isEmpty() || content.length() > 50) {
				return ApiServer.fail(content.isEmpty() ? "请填写投票意见" : "投票意见不能超过50个字符");
			}
			server.table("voteAdvices").add(ApiServer.map("id", server.newId(), "voteId", call.intParam("voteId", 0),
					"userId", call.user.get("id"), "content", content, "replyId", 0, "createTime", now()));
			return ApiServer.ok(null);
		}));
	}

	/**
	 * The URLs one kind of share shares: detail, like, comment, delete a comment, report the share or a
	 * comment, delete the share. Shares are named by shareId, comments by commentId.
	 */
	private static void kind(final ApiServer server, final String name, final String table, String root, String comment,
			String removeComment, String reportComment, String remove) {
		final String comments = name + "Comments";
		server.on(ApiServer.API, root + "shareInfo", ApiServer.signedIn(call -> {
			Map<String, Object> share = server.find(table, "id", call.param("shareId"));
			if (share == null) {
				return ApiServer.fail("该分享已被删除");
			}
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> row : newestFirst(server.where(comments, "shareId", share.get("id")))) {
				list.add(comment(server, call, row));
			}
			Map<String, Object> row = row(server, call, table, share);
			if (table.equals("shares")) {
				return ApiServer.ok(ApiServer.map("share", row, "commentList", list, "isSelf",
						ApiServer.same(share.get("userId"), call.user.get("id")) ? "Y" : "N"));
			}
			row.put("groupShareCommentList", list);
			return ApiServer.ok(ApiServer.map("groupShareVO", row));
		}));
		server.on(ApiServer.API, root + "updateSharePraiseNumber", ApiServer.signedIn(call -> {
			Map<String, Object> share = server.find(table, "id", call.param("shareId"));
			if (share == null) {
				return ApiServer.fail("该分享已被删除");
			}
			if (mine(server.where(name + "Praises", "shareId", share.get("id")), call) != null) {
				return ApiServer.fail("您已经赞过了");
			}
			server.table(name + "Praises").add(ApiServer.map("shareId", share.get("id"), "userId", call.user.get("id")));
			return ApiServer.ok(null);
		}));
		server.on(ApiServer.API, comment, ApiServer.signedIn(call -> {
			Map<String, Object> share = server.find(table, "id", call.param("shareId"));
			String content = call.param("content").trim();
			if (share == null || content.isEmpty()) {
				return ApiServer.fail(share == null ? "该分享已被删除" : "请输入评论内容");
			}
			server.table(comments).add(ApiServer.map("id", server.newId(), "shareId", share.get("id"), "userId",
					call.user.get("id"), "content", content, "replyId", call.intParam("replyId", 0), "createTime", now()));
			return ApiServer.ok(null);
		}));
		server.on(ApiServer.API, removeComment, ApiServer.signedIn(call -> {
			Map<String, Object> row = server.find(comments, "id", call.param("commentId"));
			if (row == null || !ApiServer.same(row.get("userId"), call.user.get("id"))) {
				return ApiServer.fail("只能删除自己的评论");
			}
			server.table(comments).remove(row);
			return ApiServer.ok(null);
		}));
		server.on(ApiServer.API, root + "reportShare", ApiServer.signedIn(call -> report(server, call, table, "shareId")));
		server.on(ApiServer.API, reportComment, ApiServer.signedIn(call -> report(server, call, comments, "commentId")));
		server.on(ApiServer.API, remove, ApiServer.signedIn(call -> {
			Map<String, Object> share = server.find(table, "id", call.param("shareId"));
			if (share == null || !ApiServer.same(share.get("userId"), call.user.get("id"))) {
				return ApiServer.fail("只能删除自己的分享");
			}
			server.table(table).remove(share);
			server.table(comments).removeAll(server.where(comments, "shareId", share.get("id")));
			return ApiServer.ok(null);
		}));
	}

	/** A report is kept once per user and item. */
	private static Object report(ApiServer server, ApiServer.Call call, String table, String param) {
		Map<String, Object> item = server.find(table, "id", call.param(param));
		if (item == null) {
			return ApiServer.fail("内容不存在");
		}
		for (Map<String, Object> report : server.where("reports", "itemId", item.get("id"))) {
			if (table.equals(report.get("table")) && ApiServer.same(report.get("userId"), call.user.get("id"))) {
				return ApiServer.fail("您已经举报过了");
			}
		}
		server.table("reports").add(ApiServer.map("table", table, "itemId", item.get("id"), "userId", call.user.get("id")));
		return ApiServer.ok(null);
	}

	/** A page of feed shares, newest first. */
	private static Map<String, Object> feed(ApiServer server, ApiServer.Call call, List<Map<String, Object>> rows) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> row : ApiServer.page(newestFirst(rows), call.intParam("pageNum", 1), call.intParam("pageSize", 10))) {
			list.add(row(server, call, "shares", row));
		}
		return ApiServer.ok(ApiServer.map("shareList", list, "pageTotal", ApiServer.pages(rows.size(), call.intParam("pageSize", 10))));
	}

	private static Map<String, Object> publish(ApiServer server, ApiServer.Call call, String table, Map<String, Object> row) {
		row.put("id", server.newId());
		row.put("userId", call.user.get("id"));
		row.put("official", false);
		row.put("createTime", now());
		server.table(table).add(row);
		Object point = call.user.get("point");
		call.user.put("point", (point == null ? 0 : Double.parseDouble(point.toString())) + POINTS);
		return ApiServer.ok(ApiServer.map("id", row.get("id"), "point", POINTS));
	}

	/** A share as the app reads it: the feed's field names or the circles'. */
	private static Map<String, Object> row(ApiServer server, ApiServer.Call call, String table, Map<String, Object> share) {
		String name = table.equals("shares") ? "share" : "groupShare";
		int praises = server.where(name + "Praises", "shareId", share.get("id")).size();
		String praised = mine(server.where(name + "Praises", "shareId", share.get("id")), call) != null ? "Y" : "N";
		int comments = server.where(name + "Comments", "shareId", share.get("id")).size();
		String pictures = urls(server, (String) share.get("pictures"));
		if (table.equals("shares")) {
			return ApiServer.map("id", share.get("id"), "userId", share.get("userId"), "title", share.get("title"),
					"timeViewerStr", share.get("createTime"), "imagePath", pictures, "praiseNumber", praises,
					"commentNumber", comments, "isPraise", praised, "official", Boolean.TRUE.equals(share.get("official")),
					"userVO", userVO(server, share.get("userId")));
		}
		Map<String, Object> lable = server.find("groupLables", "lableID", share.get("lableID"));
		return ApiServer.map("groupShareID", share.get("id"), "userID", share.get("userId"), "groupShareTitle", share.get("title"),
				"groupShareContext", share.get("content"), "praiseNum", praises, "commentNum", comments, "imgPath", pictures,
				"lableID", share.get("lableID"), "lableRemark", lable == null ? "" : lable.get("lableRemark"),
				"official", Boolean.TRUE.equals(share.get("official")) ? "Y" : "N", "timeViewerStr", share.get("createTime"),
				"createTime", share.get("createTime"), "isPraise", praised,
				"isSelf", ApiServer.same(share.get("userId"), call.user.get("id")) ? "Y" : "N", "userVO", userVO(server, share.get("userId")));
	}

	/** A comment (or a vote's opinion) in the one comment shape the app has. */
	private static Map<String, Object> comment(ApiServer server, ApiServer.Call call, Map<String, Object> row) {
		Map<String, Object> replied = server.find("users", "id", row.get("replyId"));
		return ApiServer.map("groupShareCommentID", row.get("id"), "groupShareID", row.get("shareId"), "userId", row.get("userId"),
				"content", row.get("content"), "replyId", row.get("replyId"), "replyerName", replied == null ? "" : replied.get("nickname"),
				"dateViewerStr", row.get("createTime"), "isSelfEvaluation",
				ApiServer.same(row.get("userId"), call.user.get("id")) ? "Y" : "N", "userVO", userVO(server, row.get("userId")));
	}

	private static Map<String, Object> userVO(ApiServer server, Object userId) {
		Map<String, Object> user = server.find("users", "id", userId);
		if (user == null) {
			return ApiServer.map("headPortrait", "", "nickname", "", "sex", 0);
		}
		return ApiServer.map("headPortrait", urls(server, (String) user.get("headPortrait")), "nickname", user.get("nickname"),
				"sex", user.get("sex"));
	}

	private static Map<String, Object> mine(List<Map<String, Object>> rows, ApiServer.Call call) {
		for (Map<String, Object> row : rows) {
			if (ApiServer.same(row.get("userId"), call.user.get("id"))) {
				return row;
			}
		}
		return null;
	}

	/** Keeps the Base64 pictures of a post (comma-separated) and answers their paths, comma-separated. */
	private static String pictures(ApiServer server, String data) {
		StringBuilder paths = new StringBuilder();
		for (String picture : data.split(",")) {
			if (!picture.trim().isEmpty()) {
				int id = server.newId();
				server.table("sharePictures").add(ApiServer.map("id", id, "data", picture.trim()));
				paths.append(paths.length() == 0 ? "" : ",").append(ApiServer.API + "share/picture?id=" + id);
			}
		}
		return paths.toString();
	}

	/** Stored paths ("/files/x" or the stand-in's own) as URLs the app can load. */
	private static String urls(ApiServer server, String paths) {
		StringBuilder urls = new StringBuilder();
		for (String path : paths == null ? new String[0] : paths.split(",")) {
			if (!path.isEmpty()) {
				urls.append(urls.length() == 0 ? "" : ",").append(path.startsWith("/") ? server.url(path) : path);
			}
		}
		return urls.toString();
	}

	/** Copies of the rows with one field's stored path made a URL. */
	private static List<Map<String, Object>> withUrl(ApiServer server, List<Map<String, Object>> rows, String field) {
		List<Map<String, Object>> copies = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>(row);
			copy.put(field, urls(server, (String) row.get(field)));
			copies.add(copy);
		}
		return copies;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
		sorted.sort(Comparator.comparing((Map<String, Object> row) -> String.valueOf(row.get("createTime"))).reversed());
		return sorted;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
