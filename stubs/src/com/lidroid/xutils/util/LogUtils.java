// Stand-in for xUtils 2 (com.lidroid.xutils), a library no registry serves: its LogUtils, as far as this app uses it.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static String tag = "xUtils";

	public static boolean allowD = true;

	public static void d(String content) {
		if (allowD) Log.d(tag, String.valueOf(content));
	}
}
