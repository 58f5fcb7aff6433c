/*
 * Downloads the new app package from InformationConfig.apkUrl while a client is bound. The
 * binder's start runs download on a new thread, which streams the file into the app's files
 * directory under a name made from latestCode and updates a progress notification after each
 * chunk. On success it removes the notification and opens the package installer; on any exception
 * it sets canceled and removes the notification, and clients can poll isCanceled.
 */
package com.sz.tongwang.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.sz.tongwang.activity.R;
import com.tw.torranor.InformationConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到应用文件目录，显示进度，完成后提示安装
 */
public class DownloadService extends Service {
	private static final String CHANNEL = "download";
	private static final int NOTIFICATION_ID = 1;
	private final DownloadBinder binder = new DownloadBinder();
	/**
	 * Volatile because the download thread writes it while a client reads it through the binder.
	 */
	private volatile boolean canceled;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {
		public void start() {
			// Reset at each start, so a false value covers both a run in progress and a finished
			// one.
			canceled = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			}).start();
		}

		public boolean isCanceled() {
			return canceled;
		}
	}

	private void download() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Recreating a channel with the same id each run keeps the existing channel.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
		Notification.Builder builder = new Notification.Builder(this, CHANNEL)
				.setSmallIcon(R.drawable.icon_download).setContentTitle(InformationConfig.latestCode);
		File apk = new File(getFilesDir(), "tongwang_" + InformationConfig.latestCode + ".apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(InformationConfig.apkUrl).openConnection();
			// Is -1 when the server sends no length; then total <= 0 makes the progress bar
			// indeterminate.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int done = 0;
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				done += n;
				// Each read returns at most 8192 bytes, so a 4 MB file posts at least 512
				// notification updates.
				manager.notify(NOTIFICATION_ID, builder.setProgress(total, done, total <= 0).build());
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			canceled = true;
			manager.cancel(NOTIFICATION_ID);
			return;
		}
		manager.cancel(NOTIFICATION_ID);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the activity is started from a Service context, which has no task of its
		// own.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
