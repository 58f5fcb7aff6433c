package org.e.http;

import android.app.Activity;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * send request safely, only send request when network is available
 * 
 */
public class HttpRequest {
	
	/**
	 * send HTTP GET request
	 * @param context activity whose UI thread receives the response, may be null
	 * @param url url
	 * @param params parameter, null if no parameter
	 * @param resp response handler
	 */
	public void sendGet(final Activity context, final String url, final Map<String, String> params, final HttpResponse resp) {
		// With no network the method returns silently and resp is never called, so callers get no
		// failure notice.
		if (!NetworkManager.checkNetworkAvailable(context)) {
			return;
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				String resultMsg = "";
				int resultCode = HttpResponse.RESP_FAILED;
				String getParams = "";		// parameter in url
				try {
					if (params != null) {
						Set<String> keySet = params.keySet();
						char connector = '?';
						for (String key : keySet) {
							// Values are URL-encoded, so '&', '=' or spaces reach the server whole.
							getParams += connector + key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
							connector = '&';
						}
					}
					resultMsg = HttpUtils.sendGetRequest(url + getParams);
					resultCode = HttpResponse.RESP_SUCCESS;
				} catch (Exception e) {
					resultCode = HttpResponse.RESP_ERROR;
					e.printStackTrace();
				} finally {
					final int fCode = resultCode;
					final String fMsg = resultMsg;
					// Without an activity the handler is called on the background thread, so it
					// must not touch views.
					if (context == null) {
						if (resp != null) {
							resp.respond(fCode, fMsg);
						}
					} else {
						Runnable action = new Runnable() {
							@Override
							public void run() {
								if (resp != null) {
									resp.respond(fCode, fMsg);
								}
							}
						};
						// Posts the result to the UI thread so the handler may update views; it
						// still runs if the activity has finished.
						context.runOnUiThread(action);
					}
				}
			}
		};
		// Every request gets its own unpooled thread, so requests may complete in any order.
		new Thread(task).start();
	}
	
	/**
	 * send HTTP POST request
	 * @param context activity whose UI thread receives the response, may be null
	 * @param url url
	 * @param params parameter, null if no parameter
	 * @param resp response handler
	 */
	public void sendPost(final Activity context, final String url, final Map<String, String> params, final HttpResponse resp) {
		if (!NetworkManager.checkNetworkAvailable(context)) {
			return;
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// POST and multipart report null as the message on error, whereas GET reports an
				// empty string.
				String resultMsg = null;
				int resultCode = HttpResponse.RESP_FAILED;
				try {
					resultMsg = HttpUtils.sendPostRequest(url, params);
					resultCode = HttpResponse.RESP_SUCCESS;
				} catch (Exception e) {
					resultCode = HttpResponse.RESP_ERROR;
					e.printStackTrace();
				} finally {
					final int fCode = resultCode;
					final String fMsg = resultMsg;
					if (context == null) {
						if (resp != null) {
							resp.respond(fCode, fMsg);
						}
					} else {
						Runnable action = new Runnable() {
							@Override
							public void run() {
								if (resp != null) {
									resp.respond(fCode, fMsg);
								}
							}
						};
						context.runOnUiThread(action);
					}
				}
			}
		};
		new Thread(task).start();
	}
	
	/**
	 * send HTTP POST multipart/form-data request
	 * @param context activity whose UI thread receives the response, may be null
	 * @param url url
	 * @param params parameter, null if no parameter
	 * @param files files to upload
	 * @param resp response handler
	 */
	public void sendMultipart(final Activity context, final String url, final Map<String, String> params, final Map<String, String> files, final HttpResponse resp) {
		if (!NetworkManager.checkNetworkAvailable(context)) {
			return;
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				String resultMsg = null;
				int resultCode = HttpResponse.RESP_FAILED;
				try {
					resultMsg = HttpUtils.sendMultipartRequest(url, params, files);
					resultCode = HttpResponse.RESP_SUCCESS;
				} catch (Exception e) {
					resultCode = HttpResponse.RESP_ERROR;
					e.printStackTrace();
				} finally {
					final int fCode = resultCode;
					final String fMsg = resultMsg;
					if (context == null) {
						if (resp != null) {
							resp.respond(fCode, fMsg);
						}
					} else {
						Runnable action = new Runnable() {
							@Override
							public void run() {
								if (resp != null) {
									resp.respond(fCode, fMsg);
								}
							}
						};
						context.runOnUiThread(action);
					}
				}
			}
		};
		new Thread(task).start();
	}
}
