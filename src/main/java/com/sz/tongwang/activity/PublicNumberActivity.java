/*
 * Shows the static activity_public_number layout; its only control, the return button, closes the
 * page.
 */
package com.sz.tongwang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sz.tongwang.activity.base.BaseActivity;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/** 关注公众号：公众号的二维码，微信扫一扫关注 */
public class PublicNumberActivity extends BaseActivity {
	@EOnClick
	@EViewById
	public Button bt_return;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_public_number;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			// Sets the left-slide transition before finishing, so the page leaves with the same
			// animation pair that other pages in this package use.
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		}
	}
}
