package com.tw.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * The value of the application's &lt;meta-data android:name="metaKey"&gt; in the manifest, as text;
	 * null when there is none.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		// A null context or key returns null without asking the package manager.
		if (context == null || metaKey == null) return null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(metaKey);
				// Meta-data values may be numbers or booleans; String.valueOf turns them into
				// text, so the integer 123 becomes "123".
				return value == null ? null : String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package not being found is only logged; the method then returns null.
			e.printStackTrace();
		}
		return null;
	}
}
