/*
 * Static helpers around the xUtils HttpUtils client. post calls postWithCache with a cache expiry
 * of zero. postWithCache logs the URL, the headers and the query parameters, then hands the reply
 * to RequestCallback. download deletes any file at the target path and then downloads to it
 * through DownloadCallback. Each call builds a new HttpUtils with the shared connect timeout and
 * user agent.
 */
package cn.lorbevio.locker.notwork;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;

public class NetworkHelper {

	private List pendingRequests = Collections.synchronizedList(new ArrayList<>());
	public static long defaultTimeout = 30000L;
	private static String userAgent = "ble-lock-app-android";
	public static int connectTimeout = 30000;

	public static void post(String url, RequestParams params, ResultCallback callback) {
		postWithCache(url, params, callback, 0L);
	}

	public static void postWithCache(String url, RequestParams params, ResultCallback callback, long httpCacheExpiryMillis) {

		HttpUtils httpUtils = new HttpUtils(connectTimeout, userAgent);
		httpUtils.configCurrentHttpCacheExpiry(httpCacheExpiryMillis);

		LogUtils.d("Request:" + url);
		// A null params is replaced by an empty set, so the header and query loops can run.
		if(params == null) params = new RequestParams();
		for(RequestParams.HeaderItem h : params.getHeaders()){
			LogUtils.d("  " + h.header.getName() + ":" + h.header.getValue());
		}
		List<NameValuePair> queryParams = params.getQueryStringParams();
		if(queryParams != null) {
			for(NameValuePair p : queryParams)
				LogUtils.d("  " + p.getName() + ":" + p.getValue());
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallback(url, callback));
	}

	public static void download(String url, String path, ResultCallback callback) {
		HttpUtils httpUtils = new HttpUtils(connectTimeout, userAgent);
		File file = new File(path);

		// Removing the old file first makes the download start from nothing; delete just returns
		// false when no file exists.
		file.delete();

		httpUtils.download(url, path, true, new DownloadCallback(callback));
	}

}
