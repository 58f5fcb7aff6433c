package com.tw.http;

/**
 * 请求结果回调。code: HttpRequest.REPLY 服务器的回复（body 为回复正文），SERVER_FAILED 服务器出错，NETWORK_UNAVAILABLE 网络不可用
 */
public interface HttpCallback {
	/**
	 * When called from HttpRequest, the body is never null. It is "" when the network is
	 * unavailable.
	 */
	void httpCallbackMethod(int code, String body);
}
