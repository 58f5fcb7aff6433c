/*
 * Part of the API server stand-in (see ApiServer): the URLs of log in, register, communities, passwords (issue 4).
 * Users keep their password as the app hashes it (md5); SMS codes are kept per phone in the table "sms" and
 * also answered in the reply, where the screens pre-check them; the request that acts on a code carries it back
 * as "verification" and is refused unless it is the one last sent to that phone.
 */
package com.sz.tongwang.stub;

import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountApi {

	static void register(final ApiServer server) {
		final Random random = new Random();
		server.on(ApiServer.API, "user/sendSms", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				String tel = call.param("tel");
				if (!tel.matches("1\\d{10}")) {
					return ApiServer.fail("手机号码不正确");
				}
				String code = String.format("%04d", random.nextInt(10000));
				Map<String, Object> sms = server.find("sms", "tel", tel);
				if (sms == null) {
					server.table("sms").add(sms = ApiServer.map("tel", tel));
				}
				sms.put("code", code);
				return ApiServer.ok(ApiServer.map("verification", code));
			}
		});
		server.on(ApiServer.API, "user/login", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> user = server.find("users", "phone", call.param("tel"));
				if (user == null) {
					return ApiServer.fail("该手机号未注册");
				}
				if (!call.param("pwd").equalsIgnoreCase(String.valueOf(user.get("password")))) {
					return ApiServer.fail("密码错误");
				}
				return signIn(server, user, call);
			}
		});
		server.on(ApiServer.API, "user/fastLogin", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> user = server.find("users", "phone", call.param("tel"));
				if (user == null) {
					return ApiServer.fail("该手机号未注册");
				}
				if (!codeMatches(server, call.param("tel"), call)) {
					return ApiServer.fail("验证码错误");
				}
				return signIn(server, user, call);
			}
		});
		// WeChat / QQ: an openId seen for the first time gets an account without a profile (perfect 0),
		// which perfectOtherLogin completes under the token given here.
		server.on(ApiServer.API, "user/otherLogin", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				if (call.param("openId").equals("")) {
					return ApiServer.fail("授权失败");
				}
				Map<String, Object> user = server.find("users", "openId", call.param("openId"));
				if (user == null) {
					server.table("users").add(user = ApiServer.map("id", server.newId(), "openId", call.param("openId"),
							"type", call.param("type"), "phone", "", "point", 0, "grade", "1", "headPortrait", ""));
				}
				Map<String, Object> reply = signIn(server, user, call);
				((Map<String, Object>) reply.get("message")).put("perfect", user.get("phone").equals("") ? 0 : 1);
				return reply;
			}
		});
		server.on(ApiServer.API, "user/register", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> user = ApiServer.map("id", server.newId(), "point", 0, "grade", "1", "headPortrait", "");
				Object refused = profile(server, user, call);
				if (refused != null) {
					return refused;
				}
				server.table("users").add(user);
				return ApiServer.ok(ApiServer.map("token", server.issueToken(user)));
			}
		});
		server.on(ApiServer.API, "user/perfectOtherLogin", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				if (!call.user.get("phone").equals("")) {
					return ApiServer.fail("资料已完善");
				}
				Object refused = profile(server, call.user, call);
				return refused != null ? refused : ApiServer.ok(ApiServer.map("token", server.issueToken(call.user)));
			}
		}));
		server.on(ApiServer.API, "user/forget", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> user = server.find("users", "phone", call.param("tel"));
				if (user == null) {
					return ApiServer.fail("该手机号未注册");
				}
				if (!codeMatches(server, call.param("tel"), call)) {
					return ApiServer.fail("验证码错误");
				}
				if (call.param("newPwd").length() != 32) {
					return ApiServer.fail("密码格式不正确");
				}
				user.put("password", call.param("newPwd"));
				server.tokens.values().removeAll(java.util.Collections.singleton(user));
				server.table("sms").remove(server.find("sms", "tel", call.param("tel")));
				return ApiServer.ok(null);
			}
		});
		server.on(ApiServer.API, "community/queryCommunity", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				int pageNum = Math.max(1, call.intParam("pageNum", 1));
				int pageSize = Math.max(1, call.intParam("pageSize", 10));
				List<Map<String, Object>> rows = server.table("communities");
				return ApiServer.ok(ApiServer.map("communityPage", ApiServer.map("list", ApiServer.page(rows, pageNum, pageSize),
						"pages", ApiServer.pages(rows.size(), pageSize), "pageNum", pageNum)));
			}
		});
		server.on(ApiServer.API, "community/customCommunity", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> community = custom(server, call);
				if (community == null) {
					return ApiServer.fail("请填写物业、小区名称和地址");
				}
				call.user.put("branchId", community.get("id"));
				return ApiServer.ok(ApiServer.map("id", community.get("id")));
			}
		}));
	}

	/** A new session for the user; the push channel of the device is kept for the user. */
	static Map<String, Object> signIn(ApiServer server, Map<String, Object> user, ApiServer.Call call) {
		user.put("channelId", call.param("channelId"));
		return ApiServer.ok(ApiServer.map("token", server.issueToken(user)));
	}

	/** The code last sent to the phone, compared with the one the request carries. */
	static boolean codeMatches(ApiServer server, String tel, ApiServer.Call call) {
		Map<String, Object> sms = server.find("sms", "tel", tel);
		return sms != null && !call.param("verification").equals("") && sms.get("code").equals(call.param("verification"));
	}

	/** Fills a user from a register form (phone and the code sent to it, md5 password, nickname, email, sex and community); a reason if refused. */
	static Object profile(ApiServer server, Map<String, Object> user, ApiServer.Call call) {
		String phone = call.param("phoneNumber");
		if (!phone.matches("1\\d{10}")) {
			return ApiServer.fail("手机号码不正确");
		}
		if (!codeMatches(server, phone, call)) {
			return ApiServer.fail("验证码错误");
		}
		if (server.find("users", "phone", phone) != null) {
			return ApiServer.fail("该手机号已注册");
		}
		if (call.param("password").length() != 32 || call.param("nickname").equals("")) {
			return ApiServer.fail("请填写密码和昵称");
		}
		Object branchId = 0;
		if (call.intParam("branchId", 0) != 0) {
			Map<String, Object> community = server.find("communities", "id", call.param("branchId"));
			if (community == null) {
				return ApiServer.fail("小区不存在");
			}
			branchId = community.get("id");
		} else if (!call.param("branchName").equals("")) {
			Map<String, Object> community = custom(server, call);
			if (community == null) {
				return ApiServer.fail("请填写物业、小区名称和地址");
			}
			branchId = community.get("id");
		}
		user.put("phone", phone);
		user.put("password", call.param("password").toLowerCase());
		user.put("nickname", call.param("nickname"));
		user.put("email", call.param("email"));
		user.put("sex", call.intParam("sex", 0));
		user.put("branchId", branchId);
		return null;
	}

	/** A community the user enters: property company (tenement), name and address; null when one is missing. */
	static Map<String, Object> custom(ApiServer server, ApiServer.Call call) {
		if (call.param("branchName").equals("") || call.param("tenement").equals("") || call.param("address").equals("")) {
			return null;
		}
		Map<String, Object> community = ApiServer.map("id", server.newId(), "branchName", call.param("branchName"),
				"tenement", call.param("tenement"), "address", call.param("address"));
		server.table("communities").add(community);
		return community;
	}
}
