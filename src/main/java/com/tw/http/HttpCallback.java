package com.tw.http;

/**
 * 请求结果回调。code: 3 服务器的回复（body 为回复正文），4 服务器出错，2 网络不可用
 */
public interface HttpCallback {
	void httpCallbackMethod(int code, String body);
}
