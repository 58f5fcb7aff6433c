// Stand-in for Umeng Social SDK's WeChat callback activity (com.umeng.socialize.weixin.view.WXCallbackActivity),
// which no registry serves. Plain stand-in: there is no WeChat here, so the callback screen just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
