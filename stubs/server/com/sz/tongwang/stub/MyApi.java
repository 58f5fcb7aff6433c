/*
 * Part of the API server stand-in (see ApiServer): the URLs of my tab, personal data, addresses (issue 6).
 */
package com.sz.tongwang.stub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class MyApi {

	private static final String EMAIL = "^[\\w.\\-]+@([\\w\\-]+\\.)+[a-zA-Z]{2,}$";

	static void register(final ApiServer server) {
		// The signed-in user's data: the user row without its password, with its community,
		// default car and default address as text.
		ApiServer.Route profile = ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> user = new LinkedHashMap<String, Object>(call.user);
				user.remove("password");
				Map<String, Object> branch = server.find("communities", "id", user.get("branchId"));
				user.put("branchName", branch == null ? "" : branch.get("branchName"));
				Map<String, Object> car = preferred(server.where("cars", "userId", user.get("id")));
				user.put("carNumber", car == null ? "" : "" + car.get("shortProvince") + car.get("carNumber"));
				Map<String, Object> address = preferred(server.where("addresses", "userId", user.get("id")));
				user.put("address", address == null ? "" : "" + address.get("province") + address.get("city")
						+ address.get("area") + address.get("address"));
				return ApiServer.ok(user);
			}
		});
		server.on(ApiServer.API, "user/personalCenter", profile);
		server.on(ApiServer.API, "user/mine", profile);

		// A new avatar arrives as Base64 picture bytes; it is kept and served back at its own URL.
		server.on(ApiServer.API, "user/changeAvatar", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				byte[] picture;
				try {
					picture = Base64.getMimeDecoder().decode(call.param("headPortrait"));
				} catch (IllegalArgumentException e) {
					picture = new byte[0];
				}
				if (picture.length == 0) {
					return ApiServer.fail("请选择头像图片");
				}
				int id = server.newId();
				server.table("avatars").add(ApiServer.map("id", id, "userId", call.user.get("id"), "data", call.param("headPortrait")));
				call.user.put("headPortrait", server.url(ApiServer.API + "user/avatar?id=" + id));
				return ApiServer.ok(ApiServer.map("headPortrait", call.user.get("headPortrait")));
			}
		}));
		server.on(ApiServer.API, "user/avatar", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> avatar = server.find("avatars", "id", call.param("id"));
				if (avatar == null) {
					throw new IllegalArgumentException("no avatar " + call.param("id"));
				}
				return Base64.getMimeDecoder().decode((String) avatar.get("data"));
			}
		});

		server.on(ApiServer.API, "user/checkPwd", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				return call.param("pwd").equals(call.user.get("password")) ? ApiServer.ok(null) : ApiServer.fail("原密码错误");
			}
		}));
		server.on(ApiServer.API, "user/changePassword", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				if (!call.param("pwd").matches("[0-9a-fA-F]{32}")) {
					return ApiServer.fail("密码格式不正确");
				}
				call.user.put("password", call.param("pwd").toLowerCase());
				return ApiServer.ok(null);
			}
		}));

		// No mail is sent: the code goes back in the reply, where the screens read it; changeEmail takes the last one back.
		server.on(ApiServer.API, "user/sendEmail", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				if (!call.param("email").matches(EMAIL)) {
					return ApiServer.fail("邮箱不正确");
				}
				String code = String.format("%04d", new Random().nextInt(10000));
				server.table("emailCodes").add(ApiServer.map("email", call.param("email"), "code", code));
				return ApiServer.ok(ApiServer.map("verification", code));
			}
		}));
		server.on(ApiServer.API, "user/changeEmail", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				String email = call.param("email");
				if (!email.matches(EMAIL)) {
					return ApiServer.fail("邮箱不正确");
				}
				List<Map<String, Object>> codes = server.where("emailCodes", "email", email);
				if (codes.isEmpty() || !codes.get(codes.size() - 1).get("code").equals(call.param("verification"))) {
					return ApiServer.fail("验证码错误");
				}
				Map<String, Object> owner = server.find("users", "email", email);
				if (owner != null && owner != call.user) {
					return ApiServer.fail("该邮箱已被绑定");
				}
				call.user.put("email", email);
				return ApiServer.ok(null);
			}
		}));
		// The phone names the account, so a new phone ends the old session and starts a new one.
		server.on(ApiServer.API, "user/changeTel", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				String phone = call.param("phoneNumber");
				if (!phone.matches("1\\d{10}")) {
					return ApiServer.fail("手机号码不正确");
				}
				if (!AccountApi.codeMatches(server, phone, call)) {
					return ApiServer.fail("验证码错误");
				}
				Map<String, Object> owner = server.find("users", "phone", phone);
				if (owner != null && owner != call.user) {
					return ApiServer.fail("该手机号已被绑定");
				}
				call.user.put("phone", phone);
				server.tokens.remove(call.param("token"));
				return ApiServer.ok(ApiServer.map("token", server.issueToken(call.user)));
			}
		}));

		server.on(ApiServer.API, "address/query", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				return addresses(server, call);
			}
		}));
		server.on(ApiServer.API, "address/setDefault", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				if (own(server, call) == null) {
					return ApiServer.fail("地址不存在");
				}
				for (Map<String, Object> row : server.where("addresses", "userId", call.user.get("id"))) {
					row.put("isDefault", ApiServer.same(row.get("id"), call.param("id")) ? 1 : 0);
				}
				return ApiServer.ok(null);
			}
		}));
		server.on(ApiServer.API, "address/remove", ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> row = own(server, call);
				if (row == null) {
					return ApiServer.fail("地址不存在");
				}
				server.table("addresses").remove(row);
				return ApiServer.ok(null);
			}
		}));
		ApiServer.Route save = ApiServer.signedIn(new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Map<String, Object> row = ApiServer.map("id", server.newId(), "userId", call.user.get("id"));
				if (call.path.endsWith("update") && (row = own(server, call)) == null) {
					return ApiServer.fail("地址不存在");
				}
				String[] fields = { "addressName", "phone", "province", "city", "area", "address" };
				String[] names = { "收货人", "手机号", "省份", "城市", "地区", "详细地址" };
				for (int i = 0; i < fields.length; i++) {
					if (call.param(fields[i]).trim().isEmpty()) {
						return ApiServer.fail(names[i] + "不能为空");
					}
				}
				for (String field : fields) {
					row.put(field, call.param(field).trim());
				}
				int isDefault = call.intParam("isDefault", 0) == 1 ? 1 : 0;
				if (isDefault == 1) {
					for (Map<String, Object> other : server.where("addresses", "userId", call.user.get("id"))) {
						other.put("isDefault", 0);
					}
				}
				row.put("isDefault", isDefault);
				if (!server.table("addresses").contains(row)) {
					server.table("addresses").add(row);
				}
				return ApiServer.ok(null);
			}
		});
		server.on(ApiServer.API, "address/add", save);
		server.on(ApiServer.API, "address/update", save);
	}

	/** The row marked default, else the first, else null. */
	private static Map<String, Object> preferred(List<Map<String, Object>> rows) {
		for (Map<String, Object> row : rows) {
			if (ApiServer.same(row.get("isDefault"), 1)) {
				return row;
			}
		}
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The caller's address that the id parameter names, or null. */
	private static Map<String, Object> own(ApiServer server, ApiServer.Call call) {
		Map<String, Object> row = server.find("addresses", "id", call.param("id"));
		return row != null && ApiServer.same(row.get("userId"), call.user.get("id")) ? row : null;
	}

	private static Map<String, Object> addresses(ApiServer server, ApiServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : server.where("addresses", "userId", call.user.get("id"))) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>(row);
			copy.remove("userId");
			rows.add(copy);
		}
		return ApiServer.ok(ApiServer.map("queryAddress", rows));
	}
}
