// Stand-in for xUtils 2 (com.lidroid.xutils), a library no registry serves: its RequestParams, as far as this app uses it.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

/**
 * What a request carries besides its URL: headers and a body entity.
 */
public class RequestParams {

	private final List<HeaderItem> headers = new ArrayList<HeaderItem>();
	private HttpEntity bodyEntity;

	public void addHeader(String name, String value) {
		headers.add(new HeaderItem(new BasicHeader(name, value)));
	}

	public List<HeaderItem> getHeaders() {
		return headers;
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public HttpEntity getEntity() {
		return bodyEntity;
	}

	/**
	 * Query-string parameters: none, as no caller adds any (null, as xUtils answers then).
	 */
	public List<NameValuePair> getQueryStringParams() {
		return null;
	}

	public static class HeaderItem {
		public final Header header;

		public HeaderItem(Header header) {
			this.header = header;
		}
	}
}
