/*
 * Collects seven text fields, refuses to send until every one is filled, and posts them to
 * visitorPass behind a blocking progress dialog. The reply travels back through a Handler message.
 * On success an alert assembles the pass from the returned visitorId and the values kept in
 * params; on failure the server's reason is shown and overdue decides whether the user is signed
 * out.
 */
package com.sz.tongwang.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.prirarel.xDialog;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.LeftVisitorPassList;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * Visitor pass: the owner fills in who visits whom and why; visitorPass issues the pass, whose
 * number (visitorId) is shown with the details to show at the gate.
 */
public class LeftVisitorPassActivity extends BaseActivity {
	@EOnClick
	@EViewById
	Button left_vp_bt_return;
	@EOnClick
	@EViewById
	LinearLayout left_vp_linear_send;
	@EViewById
	EditText left_vp_et_name, left_vp_et_tel, left_vp_et_home, left_vp_et_home_num, left_vp_et_name_visitor,
			left_vp_et_name_visitor_num, left_vp_et_reason;
	HttpRequest request = new HttpRequest(this);
	xDialog progressDialog;
	/**
	 * Holds the last submitted values so the success dialog can quote them after the request
	 * returns; rebuilt on every send tap.
	 */
	Map<String, Object> params;

	/** The reply of visitorPass. */
	static class PassReply {
		boolean success;
		String reason;
		int overdue;
		LeftVisitorPassList message;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_left_visitor_pass;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_vp_bt_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.left_vp_linear_send:
			params = new HashMap<String, Object>();
			// Parallel to fields: names[i] is the request key for the text of fields[i], so both
			// arrays must keep the same order and length.
			String[] names = { "name", "tel", "building", "room", "visitorName", "visitorNum", "reason" };
			EditText[] fields = { left_vp_et_name, left_vp_et_tel, left_vp_et_home, left_vp_et_home_num,
					left_vp_et_name_visitor, left_vp_et_name_visitor_num, left_vp_et_reason };
			for (int i = 0; i < names.length; i++) {
				// Values are trimmed, so a field holding only spaces counts as empty.
				String value = fields[i].getText().toString().trim();
				if (value.equals("")) {
					// The first empty field in array order is named by its hint, e.g. a blank tel
					// field gives "请填写" followed by that field's hint; nothing is sent.
					Toast.makeText(this, "请填写" + fields[i].getHint(), Toast.LENGTH_SHORT).show();
					return;
				}
				params.put(names[i], value);
			}
			// Shown only after every field passed, so a rejected form never leaves the dialog up.
			progressDialog.show();
			request.setPost(SystemConfig.visitorPass, params, new HttpCallback() {
				@Override
				public void httpCallbackMethod(int what, String json) {
					Message msg = new Message();
					msg.what = what;
					msg.obj = json;
					// Posted to the main-thread handler, since the callback may not run on it.
					handler.sendMessage(msg);
				}
			});
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == HttpRequest.SERVER_FAILED) {
				Toast.makeText(LeftVisitorPassActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what != HttpRequest.REPLY || msg.obj == null || msg.obj.toString().equals("")) {
				return;
			}
			PassReply reply = new Gson().fromJson(msg.obj.toString(), PassReply.class);
			if (reply.success && reply.message != null) {
				// Only visitorId comes from the reply; visitor name, count, building, room and
				// reason are the submitted values, e.g. building "3" and room "201" appear as "3
				// 201".
				new AlertDialog.Builder(LeftVisitorPassActivity.this).setTitle("访客通行证")
						.setMessage("通行证编号：" + reply.message.getVisitorId() + "\n访客：" + params.get("visitorName") + "（"
								+ params.get("visitorNum") + "人）\n拜访：" + params.get("building") + " " + params.get("room")
								+ "\n事由：" + params.get("reason") + "\n请向门卫出示此通行证")
						.setPositiveButton("确定", null).show();
				return;
			}
			if (reply.reason != null && !reply.reason.equals("")) {
				Toast.makeText(LeftVisitorPassActivity.this, reply.reason, Toast.LENGTH_SHORT).show();
			}
			// overdue 1 leaves the user signed in, 2 calls signOutLogIn, anything else signOut.
			if (reply.overdue == 2) {
				signOutLogIn(LeftVisitorPassActivity.this);
			} else if (reply.overdue != 1) {
				signOut(LeftVisitorPassActivity.this);
			}
		}
	};
}
