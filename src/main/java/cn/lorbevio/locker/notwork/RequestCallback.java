/*
 * Passes xUtils request results on to ResultCallback, logging the URL and, for codes other than
 * HH0000, the full body.
 */
package cn.lorbevio.locker.notwork;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

final class RequestCallback extends RequestCallBack {

	final String url;
	final ResultCallback callback;

	RequestCallback(String url, ResultCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void onFailure(HttpException e, String msg) {

		LogUtils.d("  Failed:" + msg + ", " + e.getMessage());
		if (callback != null) {
			try {
				// Any exception thrown by the caller's onFailure is swallowed.
				callback.onFailure(msg);
			} catch (Exception e1) {
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo info) {
		String result = (String) info.result;

		LogUtils.d("Request:" + url);
		LogUtils.d("  result");

		// The body reaches onSuccess whatever its rlt_code; the parsed code only decides whether
		// the body is logged afterward.
		ResponseParser parser = new ResponseParser(result);

		String code = parser.getCode();
		if (callback != null) {
			try {
				callback.onSuccess(result);
			} catch (Exception e) {
				// An exception from onSuccess is printed and does not stop the logging below.
				e.printStackTrace();
			}
		}
		if (!"HH0000".equalsIgnoreCase(code)) {
			LogUtils.d("result:" + result);
		}

	}
}
