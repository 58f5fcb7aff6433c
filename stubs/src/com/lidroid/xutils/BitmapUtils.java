// Stand-in for xUtils 2 (com.lidroid.xutils), a library no registry serves: its BitmapUtils, as far as this app uses it.
// Loading is handed to Universal Image Loader, which the app's Application initialises.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	/** Loads the image at uri into container (an ImageView), from cache or network. */
	public void display(View container, String uri) {
		// Views that are not ImageViews are left alone here; xUtils sets their background instead.
		if (!(container instanceof ImageView)) return;
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			LogUtils.d("BitmapUtils: ImageLoader not initialised, skipped " + uri);
			return;
		}
		loader.displayImage(uri, (ImageView) container);
	}
}
