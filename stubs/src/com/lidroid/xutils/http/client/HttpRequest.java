// Stand-in for xUtils 2 (com.lidroid.xutils), a library no registry serves: its HttpRequest, only the HttpMethod names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/** Request methods, named as HttpURLConnection.setRequestMethod takes them. */
	public enum HttpMethod {
		GET, POST
	}
}
