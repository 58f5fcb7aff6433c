/*
 * Sets a new password after phone verification. It reads tel and code from the launching intent,
 * checks both fields, MD5-encodes the password and posts it with tel and code. The callback
 * forwards the reply as a Message to handler. On success a dialog leads back to login; on failure
 * the reason is shown as a toast and the overdue flag is checked as on other screens.
 */
package com.sz.tongwang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.LogIn;
import com.tw.utils.MD5Utils;
import com.tw.prirarel.xDialog;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class ResetPassWordActivity extends BaseActivity {
	@EOnClick
	@EViewById
	public Button bt_return,login_bt1;
	@EOnClick
	@EViewById
	public EditText et_pwd1,et_pwd2;
	public Dialog dialog;
	Intent intent;
	public xDialog progressDialog;
	private String tel_pand;
	private String verification;
	/**
	 * These empty defaults remain when the extras are missing, because afterInjectViews swallows
	 * the exception.
	 */
	String tel = "";
	String code = "";
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed first for any message, so the dialog never outlives the request.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						LogIn login = gson.fromJson((String) msg.obj, LogIn.class);
						// On success a centred dialog from mydialog_3 is shown; its bt_false
						// button opens login, finishes this screen and closes the dialog.
						if (login.getSuccess()) {
							// 重置成功提示框
							dialog = new Dialog(ResetPassWordActivity.this, R.style.MyDialogStyle);
							View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
									.inflate(R.layout.mydialog_3, null);
							dialog.setContentView(v);
							Window dialogWindow = dialog.getWindow();
							dialogWindow.getAttributes();
							dialogWindow.setGravity(Gravity.CENTER);
							dialog.show();
							dialog.getWindow().findViewById(R.id.bt_false).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 返回登录页
									intent = new Intent(ResetPassWordActivity.this, LogInActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
									finish();
									dialog.dismiss();
								}
							});
						} else {
							if (login.getReason() != null && !login.getReason().toString().equals("")) {
								Toast.makeText(ResetPassWordActivity.this, login.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							// 是否过期
							if (login.getOverdue() != 1) {
								// An overdue value of 1 does nothing, 2 calls signOutLogIn, and
								// any other value calls signOut.
								if (login.getOverdue() == 2) {
									signOutLogIn(ResetPassWordActivity.this);
								} else {
									signOut(ResetPassWordActivity.this);
								}
							}
						}
					}
					break;
				}
				break;
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(ResetPassWordActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void afterInjectViews(Bundle bundle) {
		// A missing extras bundle makes getString throw; the catch keeps tel and code as "".
		try {
			Bundle bundle1 = getIntent().getExtras();
			tel = bundle1.getString("tel");
			code = bundle1.getString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_reset_pass_word;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_return:
			// 返回
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		case R.id.login_bt1:
			String pwd1 = et_pwd1.getText().toString();
			String pwd2 = et_pwd2.getText().toString();
			// The checks run in order and the first one that fails shows its toast and stops.
			// "12345" twice fails the length check; "123456" and "123457" pass every check but the
			// final match.
			if (pwd1.equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (pwd1.length() < 6) {
				Toast.makeText(this, "密码长度不能小于六", Toast.LENGTH_SHORT).show();
				break;
			}
			if (pwd2.equals("")) {
				Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (pwd2.length() < 6) {
				Toast.makeText(this, "确认密码长度不能小于六", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!pwd1.equals(pwd2)) {
				Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
				break;
			}
			progressDialog.show();
			// Only the first field is hashed, which equals the second by this point.
			resetPassword(tel, MD5Utils.encode(pwd1), code);
			break;
		default:
			break;
		}
	}

	/**
	 * verification carries the code received from the extras. arg1 = 1 marks the message for
	 * handler's inner switch, and what carries the HTTP outcome.
	 */
	public void resetPassword(String tel, String newPwd, String verification) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", tel);
		params.put("newPwd", newPwd);
		params.put("verification", verification);
		HttpRequest request = new HttpRequest(this);
		request.setPost(SystemConfig.RetrievePassword, params, new HttpCallback() {
			public void httpCallbackMethod(int code, String body) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = code;
				message.obj = body;
				handler.sendMessage(message);
				Log.e("222", "xiayibu::" + body);
			}
		});
	}
}
