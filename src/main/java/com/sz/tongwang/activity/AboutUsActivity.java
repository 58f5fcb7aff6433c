/*
 * Shows the app's version name in textView2 once the views are injected. The return button opens
 * the settings screen with a slide animation and finishes this one.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sz.tongwang.activity.base.BaseActivity;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/** 关于我们：标志和版本号；设置页打开本页时已关闭，返回时重新打开设置页 */
public class AboutUsActivity extends BaseActivity {
	@EOnClick
	@EViewById
	public Button bt_return;
	@EViewById
	public TextView textView2;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_about_us;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		try {
			// versionName comes from this package's own PackageInfo. NameNotFoundException is only
			// logged, so the label keeps its layout text.
			textView2.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			startActivity(new Intent(this, SetUpActivity.class));
			// The slide animation is set right after startActivity, so it applies to this switch
			// to settings.
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		}
	}
}
