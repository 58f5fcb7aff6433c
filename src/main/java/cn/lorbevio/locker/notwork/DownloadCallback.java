/*
 * Turns a file download result into a ResultCallback call; on success it passes the absolute path
 * of the downloaded file.
 */
package cn.lorbevio.locker.notwork;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

final class DownloadCallback extends RequestCallBack {

	final ResultCallback callback;

	DownloadCallback(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		if (callback != null) {
			callback.onFailure(msg);
		}
	}

	@Override
	public void onSuccess(ResponseInfo info) {
		boolean isSuccess = false;

		// A null info, a null result or a path that is not a regular file, such as a directory,
		// all end in onFailure with an empty message.
		if (info != null && info.result != null && ((File) info.result).isFile()) {
			isSuccess = true;
			if (callback != null) {
				callback.onSuccess(((File) info.result).getAbsolutePath());
			}
		}
		if (!isSuccess && callback != null) {
			callback.onFailure("");
		}
	}
}
