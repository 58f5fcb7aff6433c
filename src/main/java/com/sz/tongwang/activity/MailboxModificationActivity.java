/*
 * Lets the user rebind a phone number or an email address, chosen by the "Mark" extra ("1" for
 * phone, "2" for email). Tapping bt_code validates the input, records the account and posts a code
 * request. The reply reaches handler, which stores the returned verification and starts a
 * 60-second countdown thread that posts label updates back to handler. Tapping bt_binding compares
 * the typed account and code with the stored ones before posting the bind request, and success
 * returns to the personal center. Every HTTP callback becomes a Message on handler, with what set
 * to the result code and arg1 naming the request (1 for a code request, 2 for a bind).
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.R;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.Share;
import com.tw.prirarel.xDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class MailboxModificationActivity extends BaseActivity {
	@EOnClick @EViewById public Button bt_return;//返回
	@EOnClick @EViewById public Button bt_code;//获取验证码
	@EOnClick @EViewById public Button bt_binding;//确定换绑
	@EViewById public TextView txt_miaoshu;//标题栏
	@EViewById public TextView txt_botton_miaoshu;//验证码获取后描述语句
	@EViewById public EditText et_account_number;//帐号
	@EViewById public EditText et_code;//验证码
	
	Intent intent;
	public xDialog progressDialog;
	Gson gson=new Gson();
	HttpRequest request = new HttpRequest(this);
	/**
	 * "1" means phone and "2" means email; it is read once from the launching intent and checked
	 * on both the click path and the reply path.
	 */
	String Mark;
	/**
	 * The account the latest code was requested for; binding is allowed only while the input field
	 * still holds exactly this string.
	 */
	private String codeAccount;
	/**
	 * The code returned by the server; it stays null until a code request succeeds, and bt_binding
	 * checks for that.
	 */
	private String verification;
	/**
	 * Seconds left before a resend; the countdown thread decrements it and handler reads it for
	 * the button label.
	 */
	int cntTime=60;
	
	/**
	 * Runs on the main thread, so all UI updates pass through here; the progress dialog is
	 * dismissed for every message, countdown ticks included, before the switch on what.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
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
				// A code-request reply; an empty body counts as failure and only re-enables
				// bt_code.
				case 1://获取验证码结果
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						Share share = gson.fromJson((String) msg.obj, Share.class);
						if(share.getSuccess()){
							// Each loop posts a tick, sleeps one second, then decrements, so the
							// label runs roughly from 60 down to 1; message 6 follows about 60
							// seconds later. bt_code stays unclickable the whole time because it
							// was disabled before the request.
							new Thread(new Runnable() {
								@Override
								public void run() {
									for (int i = 0; i < 60; i++) {
										Message message = new Message();
                                        message.what = 5;
                                        handler.sendMessage(message);
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        cntTime--;
									}
									Message message = new Message();
                                    message.what = 6;
                                    handler.sendMessage(message);
								}
							}).start();
							// bt_binding compares the typed code against this stored value.
							verification=share.getMessage().get("verification").toString();
						}else {
							if(!(share.getReason()==null)&&!share.getReason().toString().equals("")){
								Toast.makeText(MailboxModificationActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							// An overdue value of 1 leaves the session alone; 2 calls
							// signOutLogIn, and any other value calls signOut.
							if(!(share.getOverdue()==1)){
								if(share.getOverdue()==2){
									signOutLogIn(MailboxModificationActivity.this);
								}else {
									signOut(MailboxModificationActivity.this);
								}
							}
							// On failure bt_code is re-enabled at once, so a retry needs no wait.
							bt_code.setClickable(true);
						}
					}else
						bt_code.setClickable(true);
					break;
				// A bind reply, from either bindPhone or bindEmail.
				case 2:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						Share share = gson.fromJson((String) msg.obj, Share.class);
						if(share.getSuccess()){
							Toast.makeText(MailboxModificationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							// Only a phone rebind reads a new token from the reply, saving it both
							// in memory and through SystemConfig.
							if (Mark.equals("1")) {
								InformationConfig.token=share.getMessage().get("token").toString();
								SystemConfig.setTOKEN(InformationConfig.token);
							}
							intent=new Intent(MailboxModificationActivity.this,PersonalCenterActivity.class);
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
							startActivity(intent);
							finish();
						}else {
							if(!(share.getReason()==null)&&!share.getReason().toString().equals("")){
								Toast.makeText(MailboxModificationActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							if(!(share.getOverdue()==1)){
								if(share.getOverdue()==2){
									signOutLogIn(MailboxModificationActivity.this);
								}else {
									signOut(MailboxModificationActivity.this);
								}
							}
						}
					}
					break;
				}
				break;
			// Shows a toast and frees bt_code for a retry.
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(MailboxModificationActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				bt_code.setClickable(true);
				break;
			case 5:
				bt_code.setText(cntTime+" 秒后获取");
				break;
			case 6:
				// Reset so the next successful request counts down from 60 again.
				cntTime=60;
				bt_code.setText("重新获取");
				bt_code.setClickable(true);
				break;
			// Any other result code also re-enables bt_code.
			default:
				bt_code.setClickable(true);
				break;
			}
		}
	};
	
	@Override
	public void beforInjectViews() {
	}
	@Override
	public int getResId() {
		return R.layout.activity_mailbox_modification;
	}
	@Override
	public E getThis() {
		return this;
	}
	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// The launching intent must carry a "Mark" extra; with any value other than "1" or "2" the
		// layout keeps its default texts and bt_code does nothing.
		Mark=getIntent().getExtras().getString("Mark");
		if (Mark.equals("2")) {
			txt_miaoshu.setText("设置新邮箱");
			et_account_number.setHint("请输入邮箱");
			et_code.setHint("请输入邮箱验证码");
		} else if(Mark.equals("1")){
			txt_miaoshu.setText("设置新手机");
			et_account_number.setHint("请输入手机号");
			// The numeric keyboard is set only for phone input.
			et_account_number.setInputType(InputType.TYPE_CLASS_NUMBER);
			et_code.setHint("请输入短信验证码");
		}
		// Not cancelable, so the user waits for the reply; handler dismisses it.
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
	}
	
	@Override
	public void onClick(View view) {
		String account="";
		String code="";
		switch (view.getId()) {
		case R.id.bt_return:
			intent=new Intent(MailboxModificationActivity.this, PersonalCenterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		case R.id.bt_code:
			if (Mark.equals("1")) {
				String tel = et_account_number.getText().toString();
				if (tel.equals("")) {
					Toast.makeText(MailboxModificationActivity.this,"手机号码不能为空" , Toast.LENGTH_SHORT).show();
				}else if (!isMobileNO(tel)) {
					Toast.makeText(MailboxModificationActivity.this, "手机号码不正确",Toast.LENGTH_SHORT).show();
				}else {
					// Disabled before the request so repeated taps cannot send duplicates; handler
					// re-enables it on failure, and on success only when the countdown ends.
					bt_code.setClickable(false);
					// Remembering the account lets binding catch a later edit of the field.
					codeAccount = tel;
					progressDialog.show();
					requestSmsCode(tel);
				}
			} else if(Mark.equals("2")){
				String email = et_account_number.getText().toString();
				if (email.equals("")) {
					Toast.makeText(MailboxModificationActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
                } else if (!mailboxVerification(email)) {
                	Toast.makeText(MailboxModificationActivity.this, "邮箱不正确",Toast.LENGTH_SHORT).show();
                } else {
                	bt_code.setClickable(false);
                	codeAccount = email;
                	progressDialog.show();
                	requestEmailCode(email);
                }
			}
			break;
		case R.id.bt_binding:
			account = et_account_number.getText().toString();
			code = et_code.getText().toString();
			// A local check: both the account and the code must match what the code request saw.
			// For example, requesting a code for one number and then typing another gives the
			// code-error toast without contacting the server.
			if(verification!=null){
				if (!account.equals(codeAccount) || !code.equals(verification)) {
					Toast.makeText(MailboxModificationActivity.this,"验证码错误" , Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.show();
					if (Mark.equals("1")) {
						bindPhone(account, code);
					} else if(Mark.equals("2")){
						bindEmail(account, code);
					}
				}
			}else {
				Toast.makeText(MailboxModificationActivity.this,"您还未获取验证码" , Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 绑定手机
	 * @param phoneNumber 手机号码
	 * @param verification 验证码
	 */
	public void bindPhone(String phoneNumber, String verification){
		// Posts the number and code to SystemConfig.BindingTEL; the callback tags the result with
		// arg1 2 so handler treats it as a bind reply.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phoneNumber", phoneNumber);
		params.put("verification", verification);
		request.setPost(SystemConfig.BindingTEL, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=2;
				message.what = code;
				message.obj=msg;
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * 获取验证码
	 * @param tel 手机号码
	 */
	public void requestSmsCode(String tel){
		// Posts the number to SystemConfig.VerificationCode; arg1 1 routes the reply to the code
		// branch of handler, which starts the countdown.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", tel);
		request.setPost(SystemConfig.VerificationCode, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=1;
				message.what = code;
				message.obj=msg;
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * 绑定邮箱
	 * @param email 邮箱地址
	 * @param verification 验证码
	 */
	public void bindEmail(String email, String verification){
		// Same flow as bindPhone but against SystemConfig.BindingMailbox, and no token is read
		// from the reply.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("verification", verification);
		request.setPost(SystemConfig.BindingMailbox, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=2;
				message.what = code;
				message.obj=msg;
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * 获取邮箱验证码
	 * @param email 邮箱地址
	 */
	public void requestEmailCode(String email){
		// Email counterpart of requestSmsCode, posting to SystemConfig.MailboxVerificationCode
		// with arg1 1.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		request.setPost(SystemConfig.MailboxVerificationCode, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=1;
				message.what = code;
				message.obj=msg;
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * Anchored at both ends, so the input must be exactly 11 digits: a three-character prefix from
	 * the listed families, such as 13 plus any digit or 18 plus any digit, followed by exactly
	 * eight digits. Ten or twelve digits fail.
	 */
	public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15[^4,\\D])|(17[0,1,3,5-8])|(18[0-9]))\\d{8}$");      
        Matcher m = p.matcher(mobiles);      
        return m.matches();
    }

	/**
	 * Requires a local part of letters, digits, underscore, hyphen or dot, then @, then either
	 * dot-terminated labels or a bracketed three-part numeric prefix. It must end in 2 to 4
	 * letters or 1 to 3 digits, with an optional closing bracket.
	 */
	public boolean mailboxVerification(String mailbox) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(str);
		Matcher matcher = pattern.matcher(mailbox);
		return matcher.matches();
	}
}
