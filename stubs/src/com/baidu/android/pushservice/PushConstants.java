// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice), which no registry serves: the constant the app uses.
package com.baidu.android.pushservice;

public class PushConstants {

	/** startWork's login type: sign in with the app's API key. */
	public static final int LOGIN_TYPE_API_KEY = 0;
}
