/*
 * Sends one queryArticleById post with the article id from the intent while a non-cancelable
 * progress dialog blocks the screen, then moves the reply onto the main thread through a Handler
 * message. The handler fills the header views from the parsed reply and points the WebView at the
 * article page. On failure it shows the server's reason and decides from overdue whether to sign
 * the user out.
 */
package com.sz.tongwang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.prirarel.xDialog;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.LeftArticleList_Details;
import com.tw.welrolor.LeftArticle_info_list;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * One hot article, opened from the life tab with its "id": queryArticleById gives the title, date
 * and picture; the body is the article's page (getArticleInfo).
 */
public class LeftMessageDetailsActivity extends BaseActivity {
	@EOnClick
	@EViewById
	Button left_md_bt_return;
	@EViewById
	TextView left_md_tv_title, left_md_tv_time;
	@EViewById
	ImageView left_md_img_body;
	@EViewById
	WebView webView;
	HttpRequest request = new HttpRequest(this);
	xDialog progressDialog;
	/**
	 * Read once from the intent; the same value goes in the request and is appended to
	 * getArticleInfo for the page, so both show the same article.
	 */
	String id;

	/** The reply of queryArticleById. */
	static class ArticleReply {
		boolean success;
		String reason;
		/**
		 * Session state from the server: 1 keeps the user here, 2 calls signOutLogIn, any other
		 * value calls signOut.
		 */
		int overdue;
		LeftArticle_info_list message;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_left_message_details;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		id = getIntent().getStringExtra("id");
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		request.setPost(SystemConfig.queryArticleById, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int what, String json) {
				// The HTTP callback may run off the main thread, so the result is posted to
				// handler rather than touching views here; what carries the request outcome and
				// obj the raw JSON.
				Message msg = new Message();
				msg.what = what;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so every outcome, including an empty reply, releases the screen.
			progressDialog.dismiss();
			if (msg.what == HttpRequest.SERVER_FAILED) {
				Toast.makeText(LeftMessageDetailsActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				return;
			}
			// Any outcome other than REPLY, or an empty body, ends quietly with the dialog already
			// gone.
			if (msg.what != HttpRequest.REPLY || msg.obj == null || msg.obj.toString().equals("")) {
				return;
			}
			ArticleReply reply = new Gson().fromJson(msg.obj.toString(), ArticleReply.class);
			// All three must be present before reading the article; a success reply without an
			// article falls through to the failure branch below.
			if (reply.success && reply.message != null && reply.message.getArticle() != null) {
				LeftArticleList_Details article = reply.message.getArticle();
				left_md_tv_title.setText(article.getTitle());
				left_md_tv_time.setText(article.getGmtCreate());
				// The picture view is made visible only when there is an address to load;
				// otherwise it keeps its layout visibility.
				if (article.getImgAddress() != null && !article.getImgAddress().equals("")) {
					left_md_img_body.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(article.getImgAddress(), left_md_img_body);
				}
				// The page URL is the configured prefix followed directly by the id, e.g. prefix
				// plus "42" with no separator added here.
				webView.loadUrl(SystemConfig.getArticleInfo + id);
				return;
			}
			if (reply.reason != null && !reply.reason.equals("")) {
				Toast.makeText(LeftMessageDetailsActivity.this, reply.reason, Toast.LENGTH_SHORT).show();
			}
			if (reply.overdue == 2) {
				signOutLogIn(LeftMessageDetailsActivity.this);
			} else if (reply.overdue != 1) {
				signOut(LeftMessageDetailsActivity.this);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_md_bt_return) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}
}
