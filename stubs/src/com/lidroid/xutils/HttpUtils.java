// Stand-in for xUtils 2 (com.lidroid.xutils), a library no registry serves: its HttpUtils, as far as this app uses it.
// Requests go out through java.net.HttpURLConnection on a background thread; results come back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

public class HttpUtils {

	private final int timeout;
	private final String userAgent;

	public HttpUtils(int connTimeout, String userAgent) {
		this.timeout = connTimeout;
		this.userAgent = userAgent;
	}

	/**
	 * Sets how long answers may be reused. xUtils reuses GET answers only; this stand-in keeps no
	 * cache at all, so every request goes to the server and the value has no effect.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long currentRequestExpiry) {
		return this;
	}

	/** Sends the request; onSuccess gets the body as a String, decoded by the answer's charset (UTF-8 if none). */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack callBack) {
		// Nothing comes back to cancel the request with, unlike xUtils, which returns an
		// HttpHandler.
		start(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(method, url, params);
					HttpEntity entity = params == null ? null : params.getEntity();
					if (entity != null) {
						if (conn.getRequestProperty("Content-Type") == null && entity.getContentType() != null) {
							conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
						}
						conn.setDoOutput(true);
						long length = entity.getContentLength();
						if (length >= 0) conn.setFixedLengthStreamingMode(length);
						else conn.setChunkedStreamingMode(0);
						OutputStream out = conn.getOutputStream();
						entity.writeTo(out);
						out.close();
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						fail(callBack, new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(in, body);
					in.close();
					succeed(callBack, new ResponseInfo(body.toString(charset(conn.getContentType()))));
				} catch (Exception e) {
					fail(callBack, new HttpException(e), e.getMessage());
				} finally {
					if (conn != null) conn.disconnect();
				}
			}
		});
	}

	/**
	 * Fetches url (GET) into the file target; onSuccess gets that File. With autoResume a file already
	 * there is continued with a Range request when the server allows it, else written anew.
	 */
	public void download(final String url, final String target, final boolean autoResume, final RequestCallBack callBack) {
		start(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					File dir = file.getAbsoluteFile().getParentFile();
					if (dir != null) dir.mkdirs();
					long have = autoResume && file.isFile() ? file.length() : 0;
					conn = open(HttpRequest.HttpMethod.GET, url, null);
					if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
					int code = conn.getResponseCode();
					if (code == 416 && have > 0) { // nothing left to fetch: the file is whole
						succeed(callBack, new ResponseInfo(file));
						return;
					}
					if (code >= 300) {
						fail(callBack, new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
						return;
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, code == 206 && have > 0);
					try {
						copy(in, out);
					} finally {
						out.close();
						in.close();
					}
					succeed(callBack, new ResponseInfo(file));
				} catch (Exception e) {
					fail(callBack, new HttpException(e), e.getMessage());
				} finally {
					if (conn != null) conn.disconnect();
				}
			}
		});
	}

	private HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method.name());
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		if (userAgent != null) conn.setRequestProperty("User-Agent", userAgent);
		if (params != null) {
			// A header added twice under one name keeps only the last value here; xUtils sends
			// each one.
			for (RequestParams.HeaderItem h : params.getHeaders()) {
				conn.setRequestProperty(h.header.getName(), h.header.getValue());
			}
		}
		return conn;
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) return part.substring(8).replace("\"", "").trim();
			}
		}
		return "UTF-8";
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
	}

	/**
	 * Each request gets its own daemon thread; xUtils runs requests on a small shared thread pool.
	 */
	private static void start(Runnable task) {
		Thread t = new Thread(task, "xUtils-http");
		t.setDaemon(true);
		t.start();
	}

	private static void succeed(final RequestCallBack callBack, final ResponseInfo info) {
		if (callBack == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static void fail(final RequestCallBack callBack, final HttpException error, final String msg) {
		if (callBack == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
