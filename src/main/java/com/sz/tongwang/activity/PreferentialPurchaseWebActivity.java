/*
 * Shows a web page from the intent's "url" extra under the title in "Mark", with JavaScript and
 * DOM storage turned on. The return button and the back key share one routine, which steps back
 * through the page history and closes the screen only when there is none.
 */
package com.sz.tongwang.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.sz.tongwang.activity.base.BaseActivity;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * A partner's or a bill's web page: titled by the "Mark" extra, loads the "url" extra; links stay
 * inside, and return walks back through the page history before closing.
 */
public class PreferentialPurchaseWebActivity extends BaseActivity {
	@EViewById
	TextView txt_titel;
	@EViewById
	WebView wv_preferential;
	@EOnClick
	@EViewById
	Button bt_return;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_preferential_purchase_web;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		txt_titel.setText(getIntent().getStringExtra("Mark"));
		wv_preferential.getSettings().setJavaScriptEnabled(true);
		wv_preferential.getSettings().setDomStorageEnabled(true);
		wv_preferential.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this view and true tells the WebView it was handled, so
				// no outside browser opens.
				view.loadUrl(url);
				return true;
			}
		});
		wv_preferential.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_return) {
			back();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true consumes the back key so the default finish does not skip the page
			// history.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		if (wv_preferential.canGoBack()) {
			wv_preferential.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}
}
