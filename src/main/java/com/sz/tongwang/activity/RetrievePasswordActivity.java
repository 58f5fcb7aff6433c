/*
 * Checks a phone number, asks the server to send a verification code, and compares the typed code
 * with the code in the server's reply before opening ResetPassWordActivity. bt_code validates the
 * number, disables itself, records codeTel and calls requestSmsCode. handler stores the returned
 * code in verification and starts a thread that posts what=5 once a second to update the button
 * text, then what=6 to re-enable it. login_bt2 continues only if the typed number equals codeTel
 * and the typed code equals verification. A text watcher switches the check-mark image as the code
 * is typed.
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
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.RegistrationVerificationCode;
import com.tw.prirarel.xDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class RetrievePasswordActivity extends BaseActivity {
	
	@EOnClick
	@EViewById
	public EditText et_tel;
	@EOnClick
	@EViewById
	public EditText et_verification_code;
	@EViewById
	public ImageView img_verification_judgment;
	@EOnClick
	@EViewById
	public Button login_bt2;
	@EOnClick
	@EViewById
	public Button bt_code;
	/**
	 * Seconds shown on bt_code during the countdown; the timer thread lowers it, and what=6 resets
	 * it to 60.
	 */
	int cntTime = 60;
	@EOnClick
	@EViewById
	public Button bt_return;
	Intent intent;
	Gson gson=new Gson();
	HttpRequest request=new HttpRequest(this);
	public xDialog progressDialog;
	/**
	 * Number the last code was requested for; checked on submit so the code cannot be used with a
	 * different number.
	 */
	private String codeTel;
	
	@Override
	public E getThis() {
		return this;
	}


	@Override
	public int getResId() {
		return R.layout.activity_retrieve_password;
	}


	@Override
	public void beforInjectViews() {
	}

	/**
	 * 真正的初始化
	 */
	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		
		   progressDialog = new xDialog(this);  
		   //设置他不可以取消
		   progressDialog.setCancelable(false);
		   verificationJudgment();

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			intent=new Intent(this, LogInActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);//动画
			finish();
			
			break;
		case R.id.login_bt2:
			// The checks run in order (empty number, format, empty code, four characters, code
			// requested, same number, same code), and the first one that fails shows its toast.
			String tel=et_tel.getText().toString();
			String code=et_verification_code.getText().toString();
			if (tel.equals("")) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			}else {
				if (isMobileNO(tel)) {
					if (code.equals("")) {
						Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					}else {
						if (code.length()==4) {
							
							if (verification==null) {
								Toast.makeText(this, "您还未获取验证码", Toast.LENGTH_SHORT).show();
							}else {
								// codeTel cannot be null here, because bt_code sets it before any
								// request that could set verification.
								if (codeTel.equals(tel)) {
									if (verification.equals(code)) {
										
										intent=new Intent(this, ResetPassWordActivity.class);//跳转到重置密码
										intent.putExtra("tel", tel);
										intent.putExtra("code", code);
										// This screen is not finished, so Back returns to it.
										startActivity(intent);//跳转
										
										
									}else {
										Toast.makeText(this, "验证码和手机不匹配", Toast.LENGTH_SHORT).show();
									}
								}else {
									Toast.makeText(this, "手机号码和验证码不匹配", Toast.LENGTH_SHORT).show();
								}
							}
							
						}else {
							Toast.makeText(this, "验证码为四位", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
				}
			}
			
			
			break;
			
		case R.id.bt_code:
			
			 String phone=et_tel.getText().toString();
				if (phone.equals("")) {
					Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				}else {
					if (isMobileNO(phone)) {
						
						progressDialog.show();
						// Stays disabled until a failure reply or the end of the countdown
						// re-enables it.
						bt_code.setClickable(false);
						
						codeTel=phone;
						
						progressDialog.show();
						requestSmsCode(phone);
						
						
					}else {
						Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
					}
				}
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Code from the server's reply; it stays null until the first successful request.
	 */
	private String verification;
	/**
	 * 验证码正确性判断
	 */
public void verificationJudgment() {
		
		et_verification_code.addTextChangedListener(new TextWatcher() {
			
			//输入后的字符串
			@Override
			public void afterTextChanged(Editable s) {
				
			}

			//输入前的字符串
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}

			//正在输入的字符串
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				String content = et_verification_code.getText().toString();
				if (verification != null ) {
					
					// The check mark shows only when the input has exactly four characters and
					// equals verification; every other case shows the false image.
					if (content.length()==4) {
						if (content.equals(verification)) {
							img_verification_judgment.setImageResource(R.drawable.quick_login_right);
						}else {
							img_verification_judgment.setImageResource(R.drawable.quick_login_right_false);
						}
					}else {
						img_verification_judgment.setImageResource(R.drawable.quick_login_right_false);
					}
					
				}else {
					img_verification_judgment.setImageResource(R.drawable.quick_login_right_false);
				}
				
			}
		});
			
	}
	
	/**
	 * 获取验证码
	 */
public void requestSmsCode(String tel){
	
	   Map<String,Object> params=new HashMap<String,Object>(); 
	   params.put("tel", tel);			
			
	   request.setPost(SystemConfig.VerificationCode, params, new HttpCallback() {
		@Override
        public void httpCallbackMethod(int what,String JSON){
			
             Message message=new Message();
             // arg1 = 1 makes handler parse the reply as RegistrationVerificationCode.
             message.arg1=1;
             message.what=what;
             message.obj=JSON;                    			
             handler.sendMessage(message);
			
	        }
     });
	
	}
	
	/**
	 * Handles both HTTP replies and timer ticks (what 5 and 6), and dismisses the dialog for every
	 * message, ticks included.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			switch (msg.what) {
			case 1:
				
				bt_code.setClickable(true);
				
				break;
				
			case HttpRequest.REPLY://正常返回
				
				switch (msg.arg1) {
				case 1:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						
						RegistrationVerificationCode registrationVerificationCode=gson.fromJson(msg.obj.toString(), RegistrationVerificationCode.class);
						if (registrationVerificationCode.getSuccess()) {
							verification=registrationVerificationCode.getMessage().get("verification").toString();
							
							// Sixty passes: each pass posts what=5, sleeps one second and then
							// decrements, so the button shows 60, 59, ... 1, and then what=6 is
							// posted.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									for(int i = 0; i < 60; i++) {  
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
							
							
							// Checks the code already typed, so the icon is correct even if the
							// user typed before the reply arrived.
							if (verification.equals(et_verification_code.getText().toString())) {
								img_verification_judgment.setImageResource(R.drawable.quick_login_right);
							}else {
								img_verification_judgment.setImageResource(R.drawable.quick_login_right_false);
							}
							
						}else {
							if (registrationVerificationCode.getReason() != null && !registrationVerificationCode.getReason().toString().equals("")) {
								Toast.makeText(RetrievePasswordActivity.this, registrationVerificationCode.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							// overdue 1 does nothing, 2 calls signOutLogIn, and any other value
							// calls signOut.
							if(registrationVerificationCode.getOverdue()==1){}else if(registrationVerificationCode.getOverdue()==2){signOutLogIn(RetrievePasswordActivity.this);}else {signOut(RetrievePasswordActivity.this);}
							bt_code.setClickable(true);
						}
					}else {
						bt_code.setClickable(true);
					}
					break;

				default:
					break;
				}
				
				break;
				
             case HttpRequest.NETWORK_UNAVAILABLE://网络开小差了
            	 
            	 bt_code.setClickable(true);
					
				break;
				
            case HttpRequest.SERVER_FAILED://服务器开小差了
					
				Toast.makeText(RetrievePasswordActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				bt_code.setClickable(true);
				
				
                break;
                
            case 5:
            	
            	// For example, cntTime 60 shows "60 秒后获取".
            	bt_code.setText(cntTime + " 秒后获取");
            	
            	break;
            case 6:
            	
            	// Resets the count so that the next countdown starts from 60 again.
            	cntTime=60;
            	bt_code.setText("重新获取");
            	bt_code.setClickable(true);
            	break;
				
              default:
            	  
            	  // Any unlisted code re-enables the button so the user can try again.
            	  bt_code.setClickable(true);
            	  
				break;
			}
		}
		
	};
	
	
	
	/** 
	 * 校验手机号码格式
	 */
	public static boolean isMobileNO(String mobiles) {
	// Eleven digits: a three-digit prefix from the listed groups followed by eight digits;
	// "15[^4,\\D]" accepts 15 followed by any digit except 4, so "13812345678" matches and
	// "15412345678" does not.
	Pattern p = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15[^4,\\D])|(17[0,1,3,5-8])|(18[0-9]))\\d{8}$");

	Matcher m = p.matcher(mobiles);
	return m.matches();
	}
	
	
	
	
}
