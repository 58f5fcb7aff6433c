// Stand-in for xUtils 2 (com.lidroid.xutils), a library no registry serves: its ResponseInfo, as far as this app uses it.
package com.lidroid.xutils.http;

/**
 * A successful answer: the body as a String for send(), the written File for download().
 */
public final class ResponseInfo {

	public final Object result;

	public ResponseInfo(Object result) {
		this.result = result;
	}
}
