// Stand-in for xUtils 2 (com.lidroid.xutils), a library no registry serves: its RequestCallBack, as far as this app uses it.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the outcome of a request, always on the main thread.
 */
public abstract class RequestCallBack {

	/**
	 * Lacks xUtils' onStart and onLoading.
	 */
	public abstract void onSuccess(ResponseInfo responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
