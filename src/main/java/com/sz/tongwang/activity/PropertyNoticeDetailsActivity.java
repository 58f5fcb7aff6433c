/*
 * Shows the detail of one notice whose id arrives in the starting intent. Setup shows a progress
 * dialog that cannot be cancelled and posts the id; the HTTP callback wraps the result code and
 * body in a Message and hands it to the handler. The handler dismisses the dialog and parses a
 * reply into PropertyNoticeDetails. On success it fills the title and date views and renders the
 * HTML content in the WebView; on failure it shows the server's reason and may sign the user out.
 */
package com.sz.tongwang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.PropertyNoticeDetails;
import com.tw.prirarel.xDialog;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class PropertyNoticeDetailsActivity extends BaseActivity {
	@EViewById
	WebView webView1; // 内容
	@EViewById
	public TextView txt_maioshu;//描述
	@EViewById
	public TextView txt_time;//时间
	/**
	 * 返回
	 */
	@EOnClick()
	@EViewById()
	Button bt_return;
	String id;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	public xDialog progressDialog;

	/**
	 * Built with no Looper argument, so messages are handled on the thread that created the
	 * activity; the views are only touched here, never in the HTTP callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs before the switch, so the dialog closes for every message code, including ones
			// that fall through.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			// what carries the HTTP callback's code: 3 is treated as a reply with a body, 4 as a
			// server failure; other values only dismiss the dialog.
			case HttpRequest.REPLY:
				// http() always tags its message with arg1 1, so this is the only branch that can
				// run.
				switch (msg.arg1) {
				case 1:
					// A null or empty body is ignored silently; the dialog is already gone at this
					// point.
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						PropertyNoticeDetails propertyNoticeDetails = gson.fromJson((String) msg.obj,
								PropertyNoticeDetails.class);
						if (propertyNoticeDetails.getSuccess()) {
							// A successful reply without a notice detail leaves the screen blank.
							if (propertyNoticeDetails.getMessage().getNoticeDetail() != null) {
								txt_maioshu.setText(propertyNoticeDetails.getMessage().getNoticeDetail().getTitle());
								txt_time.setText(propertyNoticeDetails.getMessage().getNoticeDetail().getDate());
								loadingWeb(webView1, propertyNoticeDetails.getMessage().getNoticeDetail().getContent());
							}
						} else {
							if (propertyNoticeDetails.getReason() != null && !propertyNoticeDetails.getReason().toString().equals("")) {
								Toast.makeText(PropertyNoticeDetailsActivity.this, propertyNoticeDetails.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							// An overdue of 1 keeps the session, 2 calls signOutLogIn, and any
							// other value calls signOut; for example, 0 leads to signOut.
							if (propertyNoticeDetails.getOverdue() != 1) {
								if (propertyNoticeDetails.getOverdue() == 2) {
									signOutLogIn(PropertyNoticeDetailsActivity.this);
								} else {
									signOut(PropertyNoticeDetailsActivity.this);
								}
							}
						}
					}
					break;
				}
				break;
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(PropertyNoticeDetailsActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void beforInjectViews() {

	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// The caller must put a String extra "id" in the intent, since nothing here checks for it.
		id = getIntent().getExtras().getString("id");		
		progressDialog = new xDialog(PropertyNoticeDetailsActivity.this);
		// The dialog is made non-cancellable so it stays up until the handler dismisses it on the
		// first message.
		progressDialog.setCancelable(false);
		progressDialog.show();
		http(id);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.bt_return:
			// The slide-out animation is set before finish() so it applies to this screen closing.
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		}
	}

	@Override
	public int getResId() {
		return R.layout.activity_property_notice_details;
	}

	@Override
	public E getThis() {
		return PropertyNoticeDetailsActivity.this;
	}

	/**
	 * Content is loaded as an HTML string with no base URL and JavaScript off, laid out in a
	 * single column, with UTF-8 given both as the default encoding and in the load call.
	 */
	private void loadingWeb(WebView web, String txt) {
		WebSettings web_settings = web.getSettings();
		web_settings.setJavaScriptEnabled(false); // 不允许运行JavaScript
		web_settings.setAllowFileAccess(true); // 允许文件访问
		web_settings.setBuiltInZoomControls(false); // 不显示缩放按钮
		web_settings.setSupportZoom(false); // 不支持缩放
		web_settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web_settings.setDefaultTextEncodingName("utf-8");
		web_settings.setAppCacheEnabled(true);
		web_settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		web.loadDataWithBaseURL(null, txt, "text/html", "utf-8", null);
	}

	public void http(String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		request.setPost(SystemConfig.PropertyNoticeDetails, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int what, String body) {
				Message message = new Message();
				// arg1 1 selects the detail branch in the handler; the callback's code becomes
				// what and its body becomes obj.
				message.arg1 = 1;
				message.what = what;
				message.obj = body;
				handler.sendMessage(message);
			}
		});
	}

}
