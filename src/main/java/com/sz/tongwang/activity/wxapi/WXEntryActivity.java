/*
 * Umeng social library's WeChat callback activity, extended here without adding any members.
 */
package com.sz.tongwang.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
