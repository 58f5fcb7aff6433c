/*
 * Stand-in for the lock authorization server (cn.lorbevio.locker.notwork.ApiConfig's root), served by ApiServer under /lock/.
 * POST auth_code/execute, JSON {"auth_code"} -> {rlt_code, rlt_msg, data:{lock_no, command}}: command is the unlock frame
 * (hex; layout in stubs/native/BleCmd.c) for the lock the code was issued for, valid from a minute ago for WINDOW seconds
 * by the lock's clock. The codes are the rows of table "authCodes" {code, lock_no, tel, expires (epoch ms)}, written when
 * the app's API issues one (LockApi, authCode); a row with "answer" is answered with that text as it is, for tests of a
 * server that answers wrongly.
 */
package com.sz.tongwang.stub;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class LockAuthApi {

	static final int WINDOW = 300;

	static void register(final ApiServer server) {
		server.on(ApiServer.LOCK, "auth_code/execute", new ApiServer.Route() {
			@Override
			public Object handle(ApiServer.Call call) {
				Object code;
				try {
					code = server.gson.fromJson(call.param("body"), Map.class).get("auth_code");
				} catch (RuntimeException e) { // not JSON, or empty
					code = null;
				}
				if (code == null) {
					return reply("OPS00001", "数据格式无法解析", null);
				}
				Map<String, Object> auth = server.find("authCodes", "code", code);
				if (auth != null && auth.containsKey("answer")) {
					return String.valueOf(auth.get("answer")).getBytes(StandardCharsets.UTF_8);
				}
				if (auth == null || Double.parseDouble(String.valueOf(auth.get("expires"))) < System.currentTimeMillis()) {
					return reply("OPS07102", "授权信息不存在", null);
				}
				String lockNo = String.valueOf(auth.get("lock_no"));
				int number;
				try {
					number = StandInLock.number(lockNo);
				} catch (IllegalArgumentException e) {
					return reply("OPS02102", "门锁信息不存在", null);
				}
				long now = System.currentTimeMillis() / 1000;
				byte[] command = StandInLock.frame(StandInLock.UNLOCK, 0, number, now - 60, now - 60 + WINDOW);
				StringBuilder hex = new StringBuilder();
				for (byte b : command) {
					hex.append(String.format("%02X", b & 0xff));
				}
				return reply("HH0000", "成功", ApiServer.map("lock_no", lockNo, "command", hex.toString()));
			}
		});
	}

	private static Map<String, Object> reply(String code, String message, Object data) {
		return ApiServer.map("rlt_code", code, "rlt_msg", message, "data", data);
	}
}
