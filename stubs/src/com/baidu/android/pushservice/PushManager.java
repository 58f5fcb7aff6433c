// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice), which no registry serves.
// Plain stand-in: there is no push service here, so starting it only logs; no messages ever arrive.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "push service not available; startWork(" + loginType + ") ignored");
	}
}
