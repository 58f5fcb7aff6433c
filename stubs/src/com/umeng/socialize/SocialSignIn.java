// Stand-in for the WeChat / QQ sign-in service (the platforms' OAuth, reached through Umeng's social SDK), which
// cannot run here. Plain stand-in: it signs this install in at once and answers its openId for the platform,
// the same one every time (kept in the app's preferences).
package com.umeng.socialize;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SocialSignIn {

	/** Signs in with the platform ("qq" or "weixin") and returns the openId the platform gives this user. */
	public static String openId(Context context, String platform) {
		SharedPreferences accounts = context.getSharedPreferences("social_sign_in", Context.MODE_PRIVATE);
		String openId = accounts.getString(platform, "");
		if (openId.equals("")) {
			openId = platform + "_" + UUID.randomUUID().toString().replace("-", "");
			accounts.edit().putString(platform, openId).commit();
		}
		return openId;
	}
}
