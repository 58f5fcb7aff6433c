/*
 * Runs the first registration step. The user enters a phone number and requests an SMS code, and
 * the entered code must match the returned one before moving on to CommunityChoiceActivity.
 * bt_code validates the number and posts it through requestSmsCode. The handler stores the
 * returned code in verification and starts a background thread that posts one tick per second,
 * counting the button down from 60. Phone and code are kept in Registered's static fields between
 * screens, and entering with Mark "3" restores them. A text watcher on the code field switches the
 * tick icon as the user types.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.Registered;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.RegistrationVerificationCode;
import com.tw.prirarel.xDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class RegisteredActivity extends BaseActivity {
	@EOnClick
	@EViewById
	public EditText et_tel, et_code;
	@EOnClick
	@EViewById
	public Button bt_return, bt_code, next_bt, bt_denglu;
	Gson gson = new Gson();
	Intent intent;
	HttpRequest request = new HttpRequest(this);
	/**
	 * Null until a request succeeds or the code is restored from Registered; next_bt refuses to
	 * proceed while it is null.
	 */
	private String verification; // 验证码
	@EViewById
	public ImageView img_verification_judgment; // 对的标记
	public String Mark;
	public xDialog progressDialog;
	/**
	 * Number the current code was requested for; next_bt rejects a phone that differs from it.
	 */
	private String codeTel;

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		// The caller must supply extras. Mark "3" means the user is returning to this step, so the
		// saved phone and code are put back and the icon is shown as correct.
		Mark = this.getIntent().getExtras().getString("Mark");
		if (Mark != null && Mark.equals("3")) {
			verification = Registered.code;
			codeTel = Registered.tel;
			et_tel.setText(Registered.tel);
			et_code.setText(Registered.code);
			img_verification_judgment
					.setImageResource(R.drawable.quick_login_right);
		}
		verificationJudgment();

	}

	@Override
	public int getResId() {
		return R.layout.activity_registered;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			// Leaving clears the saved registration data. Both branches return to MainActivity,
			// and the first also resets loginJudgePerfectData.
			Registered.setnull();
			if (SystemConfig.loginJudgePerfectData) {
				SystemConfig.loginJudgePerfectData = false;
				intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				finish();
			} else {
				intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				finish();
			}

			break;
		case R.id.bt_code:
			final String phone = et_tel.getText().toString();
			if (phone.equals("")) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!isMobileNO(phone)) {
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			} else {
				// The button stays unclickable until the handler re-enables it on failure or after
				// the countdown, so repeated taps cannot send duplicate requests.
				progressDialog.show();
				bt_code.setClickable(false);
				// codeTel is recorded before the reply arrives, so next_bt can later tell whether
				// the number was edited after the request.
				codeTel = phone;
				progressDialog.show();
				requestSmsCode(phone);
			}
			break;
		case R.id.next_bt:
			final String tel = et_tel.getText().toString();
			final String code = et_code.getText().toString();
			// Checks run in order and only the first failure is toasted: empty or malformed phone,
			// empty code, code not 4 characters, no code received yet, phone changed since the
			// request, code mismatch.
			if (tel.equals("")) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!isMobileNO(tel)) {
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			} else if (code.equals("")) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else if (code.length() != 4) {
				Toast.makeText(this, "验证码为四位", Toast.LENGTH_SHORT).show();
			} else if (verification == null) {
				Toast.makeText(this, "您还未获取验证码", Toast.LENGTH_SHORT).show();
			} else if (!codeTel.equals(tel)) {
				Toast.makeText(this, "手机号码和验证码不匹配", Toast.LENGTH_SHORT).show();
			} else if (!verification.equals(code)) {
				Toast.makeText(this, "验证码和手机不匹配", Toast.LENGTH_SHORT).show();
			} else {
				// Kept in Registered so that later steps, and a return here with Mark "3", can
				// reuse them.
				Registered.tel = tel;
				Registered.code = code;
				intent = new Intent(this, CommunityChoiceActivity.class);// 下一步
				intent.putExtra("Mark", "2");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
				finish();
			}
			break;
		case R.id.bt_denglu:
			intent = new Intent(this, LogInActivity.class);// 登录
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			finish();
			break;
		}
	}

	/**
	 * 输入验证码时
	 */
	public void verificationJudgment() {
		// The icon shows correct only when a code has been received, the field holds exactly 4
		// characters and they equal that code; every other state shows the false icon.
		et_code.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				String content = et_code.getText().toString();
				if (verification != null) {
					if (content.length() == 4) {
						if (content.equals(verification)) {
							img_verification_judgment
									.setImageResource(R.drawable.quick_login_right);
						} else {
							img_verification_judgment
									.setImageResource(R.drawable.quick_login_right_false);
						}
					} else {
						img_verification_judgment
								.setImageResource(R.drawable.quick_login_right_false);
					}
				} else {
					img_verification_judgment
							.setImageResource(R.drawable.quick_login_right_false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	// ------------------------------------验证手机号码格式 开始-----------
	/** 判断手机号码的格式对不对 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts 11-digit numbers: prefix 13, 14, 15, 17 or 18, then a third digit limited per
		// prefix, then 8 digits. After 15 any digit but 4 is allowed, after 14 only 5, 7 or 9, and
		// after 17 only 0, 1, 3 or 5 to 8. "13812345678" matches; "15412345678" does not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[5,7,9])|(15[^4,\\D])|(17[0,1,3,5-8])|(18[0-9]))\\d{8}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	// ------------------------------------验证手机号码格式 结束-----------

	int cntTime = 60; // 计时器
	// 接受子线程的消息用的
	Handler handler = new Handler() {
		// Every message first dismisses the progress dialog. Code 1, network unavailable, server
		// failure and the default case all re-enable bt_code so a failed request can be retried.
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1: 
				bt_code.setClickable(true);
				break;
			case HttpRequest.NETWORK_UNAVAILABLE:
				bt_code.setClickable(true);
				break;
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					if (msg.obj == null || msg.obj.toString().equals("")) {
						bt_code.setClickable(true);
					} else {
						RegistrationVerificationCode registration = gson
								.fromJson((String) msg.obj,
										RegistrationVerificationCode.class);
						if (registration.getSuccess()) {
							// The code is read from the "verification" entry of the reply's
							// message map.
							verification = registration.getMessage()
									.get("verification").toString();// 获取手机验证码
							// Sends 60 what-5 ticks one second apart and decrements cntTime after
							// each, so the button reads 60 down to 1. A final what-6 message then
							// restores 60 and makes the button clickable again.
							new Thread(new Runnable() {
								@Override
								public void run() {
									for (int i = 0; i < 60; i++) {
										Message message = new Message();
										message.what = 5;
										handler.sendMessage(message);
										try {
											Thread.sleep(1000);// 线程暂停1秒，单位毫秒
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										cntTime = cntTime - 1;
									}
									Message message = new Message();
									message.what = 6;
									handler.sendMessage(message);
								}
							}).start();
							// The icon is refreshed at once, because the field may already hold
							// the matching code.
							if (!verification.equals(et_code.getText()
									.toString())) {
								img_verification_judgment
										.setImageResource(R.drawable.quick_login_right_false);
							} else {
								img_verification_judgment
										.setImageResource(R.drawable.quick_login_right);
							}
						} else {
							if (registration.getReason() != null
									&& !registration.getReason().toString()
											.equals("")) {
								Toast.makeText(RegisteredActivity.this,
										registration.getReason().toString(), Toast.LENGTH_SHORT)
										.show();
							}
							// Overdue 1 keeps the user here, 2 calls signOutLogIn and any other
							// value calls signOut; the button is re-enabled in every case.
							if (registration.getOverdue() == 1) {

							} else if (registration.getOverdue() == 2) {
								BaseActivity
										.signOutLogIn(RegisteredActivity.this);
							} else {
								BaseActivity.signOut(RegisteredActivity.this);
							}
							bt_code.setClickable(true);
						}
					}
					break;
				}
				break;
			case HttpRequest.SERVER_FAILED:
				bt_code.setClickable(true);
				Toast.makeText(RegisteredActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				bt_code.setText(cntTime + " 秒后获取");
				break;
			case 6:
				cntTime = 60;
				bt_code.setText("重新获取");
				bt_code.setClickable(true);
				break;
			default:
				bt_code.setClickable(true);
				break;
			}
		}
	};

	/**
	 * 获取短信验证码
	 * 
	 * @param tel
	 */
	public void requestSmsCode(String tel) {
		// Posts the phone number. The callback packs the status code, the body and arg1 = 1 into a
		// Message, so the handler does the parsing and UI work on its own thread.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", tel);
		request.setPost(SystemConfig.VerificationCode, params,
				new HttpCallback() {

					@Override
					public void httpCallbackMethod(int code, String body) {
						Message message = new Message();
						message.arg1 = 1;
						message.what = code;
						message.obj = body;
						handler.sendMessage(message);

					}
				});

	}
}
