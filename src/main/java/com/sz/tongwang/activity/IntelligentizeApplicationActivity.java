package com.sz.tongwang.activity;

import android.os.Bundle;
import android.view.View;

import com.sz.tongwang.activity.base.BaseActivity;

import org.e.base.E;

// SHELL: to be written by its area's issue.
public class IntelligentizeApplicationActivity extends BaseActivity {

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_intelligentize_application;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
	}
}
