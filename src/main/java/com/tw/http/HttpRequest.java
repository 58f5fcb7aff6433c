/*
 * Sends a form POST and reports the result through HttpCallback. Without a network the callback
 * runs at once, before any request, with NETWORK_UNAVAILABLE and "". Otherwise the params become
 * strings and go to org.e.http.HttpRequest. Its RESP_SUCCESS becomes REPLY and any other code
 * becomes SERVER_FAILED, and a null body is passed on as "".
 */
package com.tw.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.e.http.HttpResponse;
import org.e.http.NetworkManager;

/**
 * 表单POST请求，结果经 org.e.http.HttpRequest 回到主线程
 */
public class HttpRequest {
	public static final int NETWORK_UNAVAILABLE = 2;
	public static final int REPLY = 3;
	public static final int SERVER_FAILED = 4;

	private final Context context;

	public HttpRequest(Context context) {
		this.context = context;
	}

	public void setPost(String url, Map<String, Object> params, final HttpCallback callback) {
		if (!NetworkManager.checkNetworkAvailable(context)) {
			// Called on the caller's thread, inside setPost.
			callback.httpCallbackMethod(NETWORK_UNAVAILABLE, "");
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				// Null values are left out, and others go through String.valueOf: Integer 5 is
				// sent as "5".
				form.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		new org.e.http.HttpRequest().sendPost(null, url, form, new HttpResponse() {
			@Override
			public void respond(int code, String msg) {
				// Callers only ever see REPLY, SERVER_FAILED or NETWORK_UNAVAILABLE, so they never
				// have to check for a null body.
				callback.httpCallbackMethod(code == RESP_SUCCESS ? REPLY : SERVER_FAILED, msg == null ? "" : msg);
			}
		});
	}
}
