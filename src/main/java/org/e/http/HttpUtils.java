/*
 * Sends blocking HTTP GET, form POST and multipart POST requests and returns the reply body as a
 * UTF-8 string. Each public method gets its connection from open, which sets the method and the
 * timeouts. It then writes any request body and hands the connection to read, which checks the
 * status, copies the body and disconnects. copy is the byte loop shared by file uploads and reply
 * bodies.
 */
package org.e.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步HTTP请求；回复不是2xx时抛出异常
 */
public class HttpUtils {
	/**
	 * This is in milliseconds and applies separately to connecting and to each read, so 15000
	 * means 15 s per stage and a whole call can take longer.
	 */
	private static final int TIMEOUT = 15000;

	public static String sendGetRequest(String url) throws Exception {
		return read(open(url, "GET"));
	}

	public static String sendPostRequest(String url, Map<String, String> params) throws Exception {
		HttpURLConnection conn = open(url, "POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair after the first, so {a=1, b=x y} becomes
				// a=1&b=x+y.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	public static String sendMultipartRequest(String url, Map<String, String> params, Map<String, String> files) throws Exception {
		// The boundary is built from the clock so that separate requests get different boundaries.
		// Field values below are written as raw UTF-8 text without encoding.
		String boundary = "----e" + System.currentTimeMillis();
		HttpURLConnection conn = open(url, "POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, String> entry : files.entrySet()) {
				File file = new File(entry.getValue());
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The closing delimiter adds a trailing "--", which marks the end of the last part.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int status = conn.getResponseCode();
			// Integer division keeps only the hundreds digit, so 204/100 is 2 and passes, while
			// 304/100 is 3 and throws.
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status + " from " + conn.getURL());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			return body.toString("UTF-8");
		} finally {
			// This runs both on success and on the thrown status error, so the connection is
			// released either way.
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// read returns -1 only at end of stream, and each pass writes just the n bytes it filled,
		// not the whole 8192-byte buffer.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}
}
