/*
 * Base for screens that name their layout through getResId and get their views and click handlers
 * injected by annotation. onCreate keeps a fixed order: the hook before the layout, then the
 * content view, then view injection, then click binding, then afterInjectViews, where subclasses
 * can rely on injected fields. The static helpers end a session and send the user elsewhere.
 */
package com.sz.tongwang.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sz.tongwang.activity.LogInActivity;
import com.sz.tongwang.activity.MainActivity;
import com.tw.torranor.InformationConfig;

import org.e.base.E;
import org.e.util.InjectUtils;

/**
 * 注入式界面的基类：布局由getResId给出，视图与点击事件按注解注入
 */
public abstract class BaseActivity extends Activity implements E {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is not set yet, so no injected field may be used in this hook.
		beforInjectViews();
		setContentView(getResId());
		// Views are looked up under the decor view and must be injected before click binding and
		// afterInjectViews, which both use them.
		InjectUtils.injectViewByAnnotations(getPackageName(), getWindow().getDecorView(), getThis());
		InjectUtils.injectOnClickByAnnotations(getThis(), getThis());
		afterInjectViews(savedInstanceState);
	}

	/** 登录失效：清除令牌，回到登录页 */
	public static void signOut(Context context) {
		// Clears the token, finishes the stored activity if there is one, opens login and finishes
		// the caller; context must be an Activity because of the cast.
		InformationConfig.token = "";
		if (InformationConfig.activityFragment != null) {
			InformationConfig.activityFragment.finish();
		}
		context.startActivity(new Intent(context, LogInActivity.class));
		((Activity) context).finish();
	}

	/** 在别处登录：清除令牌，以未登录身份回到主页 */
	public static void signOutLogIn(Context context) {
		InformationConfig.token = "";
		// Differs from signOut by also setting LogIn to "0" and going to MainActivity instead of
		// the login screen.
		InformationConfig.LogIn = "0";
		if (InformationConfig.activityFragment != null) {
			InformationConfig.activityFragment.finish();
		}
		context.startActivity(new Intent(context, MainActivity.class));
		((Activity) context).finish();
	}

	/** 读取资源图片 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}
}
