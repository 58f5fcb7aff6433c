/*
 * Initialises the image loader singleton with default settings when the process starts, and holds
 * a download flag for the whole process.
 */
package com.sz.tongwang.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：初始化图片加载，记录是否已请求下载更新
 */
public class LocationApplication extends Application {
	/**
	 * Kept only in memory, so it is false again after the process restarts.
	 */
	private boolean download;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}
}
