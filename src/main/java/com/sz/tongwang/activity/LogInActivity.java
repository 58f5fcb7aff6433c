/*
 * Signs the user in through one of three requests built by post, each tagged in arg1: 1 for
 * password or SMS-code login, 2 for asking an SMS code, 3 for QQ or WeChat sign-in by openId.
 * Replies come back on the main thread through handler; a code reply switches the password box
 * into code entry, and a third-party account without profile data is sent to registration. Every
 * other success goes through signedIn, which stores the token, updates the remembered credentials
 * and opens the main screen. The quick flag and openId carry state between a tap and its reply.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.prirarel.xDialog;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.Registered;
import com.tw.torranor.SystemConfig;
import com.tw.utils.MD5Utils;
import com.tw.welrolor.LogIn;
import com.umeng.socialize.SocialSignIn;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 登录：手机号和密码，或短信验证码快捷登录，或QQ、微信登录；也可注册、找回密码、先逛逛
 */
public class LogInActivity extends BaseActivity {
	@EViewById
	public EditText et_tel, et_pwd;
	@EViewById
	public CheckBox cb_remember_pwd;
	@EOnClick
	@EViewById
	public Button login_bt, bt_stroll, bt_registered, bt_retrieve_password, bt_quick_login;
	@EOnClick
	@EViewById
	public LinearLayout linear_qq, linear_weixin;
	Intent intent;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	public xDialog progressDialog;
	/** 快捷登录：已发送验证码时，密码框填的是验证码 */
	private boolean quick = false;
	private String openId;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_login;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		SharedPreferences user = getSharedPreferences(InformationConfig.SP_USER, MODE_PRIVATE);
		et_tel.setText(user.getString("user", ""));
		et_pwd.setText(user.getString("pwd", ""));
		// The box starts checked only when a password was saved earlier, so an empty saved
		// password shows it unchecked.
		cb_remember_pwd.setChecked(!user.getString("pwd", "").equals(""));
	}

	@Override
	public void onClick(View v) {
		// Read on every click, though only the login, quick-login paths use it.
		String tel = et_tel.getText().toString();
		switch (v.getId()) {
		case R.id.login_bt:
			String pwd = et_pwd.getText().toString();
			if (checkTel(tel)) {
				if (pwd.equals("")) {
					Toast.makeText(this, quick ? "验证码不能为空" : "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (quick) {
					// In quick mode the password box holds the SMS code, sent as is; the password
					// path below sends only its MD5 hash.
					post(SystemConfig.QuickLogin, 1, "tel", tel, "verification", pwd, "channelId", InformationConfig.pushID);
				} else {
					post(SystemConfig.LOGIN, 1, "tel", tel, "pwd", MD5Utils.encode(pwd), "channelId", InformationConfig.pushID);
				}
			}
			break;
		case R.id.bt_quick_login:
			if (checkTel(tel)) {
				post(SystemConfig.VerificationCode, 2, "tel", tel);
			}
			break;
		case R.id.linear_qq:
		case R.id.linear_weixin:
			String platform = v.getId() == R.id.linear_qq ? "qq" : "weixin";
			// Kept in the field because the arg1 3 reply copies it to SystemConfig.openid when the
			// account still needs profile data.
			openId = SocialSignIn.openId(this, platform);
			post(SystemConfig.LOGINThirdParty, 3, "openId", openId, "type", platform, "channelId", InformationConfig.pushID);
			break;
		case R.id.bt_registered:
			Registered.setnull();
			// Set false here, while the third-party path sets it true before opening the same
			// screen, so registration can tell the two entries apart.
			SystemConfig.loginJudgePerfectData = false;
			intent = new Intent(this, RegisteredActivity.class);
			intent.putExtra("Mark", "1");
			open(intent);
			break;
		case R.id.bt_retrieve_password:
			open(new Intent(this, RetrievePasswordActivity.class));
			break;
		case R.id.bt_stroll:
			open(new Intent(this, MainActivity.class));
			break;
		}
	}

	/**
	 * Returns true only for a non-empty number that RegisteredActivity.isMobileNO accepts; each
	 * failure shows its own toast and returns false.
	 */
	private boolean checkTel(String tel) {
		if (tel.equals("")) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!RegisteredActivity.isMobileNO(tel)) {
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Every screen opened from here replaces the login screen, which is finished after the
	 * transition is set.
	 */
	private void open(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		finish();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == HttpRequest.SERVER_FAILED) {
				Toast.makeText(LogInActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
			} else if (msg.what != HttpRequest.REPLY) {
				Toast.makeText(LogInActivity.this, "网络开小差了", Toast.LENGTH_SHORT).show();
			} else if (msg.obj != null && !msg.obj.toString().equals("")) {
				LogIn logIn = gson.fromJson(msg.obj.toString(), LogIn.class);
				// A failed reply shows its reason, if any, and leaves every field and the quick
				// mode as they were.
				if (!logIn.getSuccess()) {
					if (logIn.getReason() != null && !logIn.getReason().equals("")) {
						Toast.makeText(LogInActivity.this, logIn.getReason(), Toast.LENGTH_SHORT).show();
					}
				} else if (msg.arg1 == 2) {
					// 验证码已发到手机：密码框改为填验证码
					quick = true;
					// The old text is cleared so it is not sent as a code, and the box then
					// accepts digits only.
					et_pwd.setText("");
					et_pwd.setHint("请输入短信验证码");
					et_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
					login_bt.setText("验证码登录");
					Toast.makeText(LogInActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 3 && "0".equals(UserRegistrationActivity.subZeroAndDot(String.valueOf(logIn.getMessage().get("perfect"))))) {
					// 第三方账号还没有资料：走注册流程，最后由 perfectOtherLogin 完善
					SystemConfig.openid = openId;
					// The reply's token is stored before registration opens, and this flag marks
					// the entry as a third-party one.
					SystemConfig.loginJudgePerfectData = true;
					SystemConfig.setTOKEN(logIn.getMessage().get("token").toString());
					Registered.setnull();
					intent = new Intent(LogInActivity.this, RegisteredActivity.class);
					intent.putExtra("Mark", "1");
					open(intent);
				} else {
					// withPassword is true only for a password login, so remembered credentials
					// are never overwritten by an SMS code or a third-party sign-in.
					signedIn(logIn, msg.arg1 == 1 && !quick);
				}
			}
		}
	};

	/** 登录成功：保存令牌（启动页按同一位置读取），按需记住账号密码，进入主页 */
	private void signedIn(LogIn logIn, boolean withPassword) {
		String token = logIn.getMessage().get("token").toString();
		if (logIn.getMessage().get("point") != null) {
			InformationConfig.LogInPoint = UserRegistrationActivity.subZeroAndDot(logIn.getMessage().get("point").toString());
		}
		// The field is reset before it is used as the preferences file name, the same order
		// PersonalCenterActivity follows when it removes the token.
		InformationConfig.token = "";
		getSharedPreferences(InformationConfig.token, MODE_PRIVATE).edit().putString("token", token).commit();
		InformationConfig.token = token;
		SystemConfig.setTOKEN(token);
		InformationConfig.LogIn = "1";
		SharedPreferences.Editor user = getSharedPreferences(InformationConfig.SP_USER, MODE_PRIVATE).edit();
		// Unchecked removes any saved number and password; checked stores them only after a
		// password login, otherwise the earlier entries stay.
		if (!cb_remember_pwd.isChecked()) {
			user.remove("user").remove("pwd");
		} else if (withPassword) {
			user.putString("user", et_tel.getText().toString()).putString("pwd", et_pwd.getText().toString());
		}
		user.commit();
		open(new Intent(this, MainActivity.class));
	}

	/** 表单请求：键值成对给出，回复交给 handler，arg1 标明是哪个请求 */
	private void post(String url, final int which, String... keysAndValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Arguments come as key, value, key, value, e.g. ("tel", t, "pwd", p) gives two entries;
		// an odd count makes i + 1 run past the end and throw.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		progressDialog.show();
		request.setPost(url, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int what, String value) {
				Message message = new Message();
				// arg1 tells handler which request this reply answers.
				message.arg1 = which;
				message.what = what;
				message.obj = value;
				handler.sendMessage(message);
			}
		});
	}
}
