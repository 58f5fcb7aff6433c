/*
 * Collects a registration form (email, password entered twice, nickname, gender and a community
 * chosen on another screen), checks it, and posts it to one of two server endpoints picked by
 * SystemConfig.loginJudgePerfectData. The form values, phone number and verification code live in
 * static fields of Registered. That lets the form survive a trip to CommunityChoiceActivity and
 * back. Each HTTP callback is wrapped in a Message and passed to the handler. The handler closes
 * the progress dialog and parses the reply as LogIn; on success it stores credentials and token,
 * clears Registered and opens MainActivity.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.Registered;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.LogIn;
import com.tw.utils.MD5Utils;
import com.tw.prirarel.xDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class UserRegistrationActivity extends BaseActivity {

	@EOnClick @EViewById public Button login_bt;
	@EOnClick @EViewById public Button bt_return;
	@EOnClick @EViewById public TextView bt_residential_quarters;
	@EViewById public EditText et_mailbox;//邮箱
	@EViewById public EditText et_pwd;//密码
	@EViewById public EditText et_pwd1;//确认密码
	@EViewById public EditText et_name;//昵称
	
	@EViewById public RadioGroup rdg_gender;
    @EViewById public RadioButton radio0;
    @EViewById public RadioButton radio1;
	
	Intent intent;

	/**
	 * Read from the launching intent's extras; only the value "2" makes afterInjectViews refill
	 * the form from Registered.
	 */
	public String Mark;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	/**
	 * tel and code are copied from Registered when views are injected and sent as phoneNumber and
	 * verification by both requests.
	 */
	public String tel = "";
	public String code = "";
	
	@Override
	public void afterInjectViews(Bundle savedInstanceState) {	
		progressDialog = new xDialog(this);
        progressDialog.setCancelable(false);
		// If the extras carry no "Mark", getString returns null and the form starts empty.
		Bundle bundle = this.getIntent().getExtras();
		tel=Registered.tel;
		code=Registered.code;
		Mark = bundle.getString("Mark");
		if(Mark!=null){
			if(Mark.equals("2")){
				et_mailbox.setText(Registered.mailbox);
				et_pwd.setText(Registered.pwd);
				et_pwd1.setText(Registered.pwd1);
				et_name.setText(Registered.name);
				// The community label is the community name and branch name joined with no
				// separator.
				bt_residential_quarters.setText(Registered.residential_quarters + Registered.branchName);
				// Gender is kept as the checked radio button's tag text; only "0" and "1" select a
				// button, any other value leaves the layout default.
				if(Registered.gender!=null){
					if(Registered.gender.equals("0")){
						radio0.setChecked(true);
					}else if(Registered.gender.equals("1")){
						radio1.setChecked(true);
					}
				}
			}
		}
	}

	@Override
	public void beforInjectViews() {
		
	}

	@Override
	public int getResId() {
		return R.layout.activity_user_registration;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons fall through to the same branch: the form is saved into Registered before
		// leaving, so a later return with Mark "2" can restore it.
		case R.id.bt_residential_quarters:
		case R.id.bt_return:
			Registered.mailbox = et_mailbox.getText().toString();
			Registered.pwd = et_pwd.getText().toString();
			Registered.pwd1 = et_pwd1.getText().toString();
			Registered.name = et_name.getText().toString();
			// The checked button's tag becomes the gender, and the same tag is what verification
			// later sends as sex.
			RadioButton radioButton = (RadioButton)findViewById(rdg_gender.getCheckedRadioButtonId());
			Registered.gender = radioButton.getTag().toString();
			intent = new Intent(this,CommunityChoiceActivity.class);
			intent.putExtra("Mark", "3");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		case R.id.login_bt:
			verification();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order and the first failure shows its toast and stops. For example, "abc123"
	 * and "abc124" pass both six-character checks but fail the equality check.
	 */
	public void verification(){
		String mailbox = et_mailbox.getText().toString();
		String pwd = et_pwd.getText().toString();
		String pwd1 = et_pwd1.getText().toString();
		String name = et_name.getText().toString();
		if(mailbox.equals("")){
			Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
		}else if (!mailboxVerification(mailbox)) {	
			Toast.makeText(this, "邮箱号码不对", Toast.LENGTH_SHORT).show();
		}else if(pwd.equals("")){
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(pwd.length()<6){
			Toast.makeText(this, "密码不能小于六位", Toast.LENGTH_SHORT).show();
		}else if(pwd1.equals("")){
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(pwd1.length()<6){
			Toast.makeText(this, "确认密码不能小于六位", Toast.LENGTH_SHORT).show();
		}else if(!pwd.equals(pwd1)){
			Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
		}else if(name.equals("")){
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// The dialog stays up until the handler receives any message, success or failure.
			progressDialog.show();
			RadioButton radioButton = (RadioButton)findViewById(rdg_gender.getCheckedRadioButtonId());
			// The flag picks the endpoint; in both cases the password is MD5-encoded before it is
			// sent, while the community id comes from Registered.
			if(SystemConfig.loginJudgePerfectData){
				perfectOtherLogin(tel,MD5Utils.encode(pwd),name,Registered.residential_quartersID,mailbox,radioButton.getTag().toString());
			}else{
				register(tel,MD5Utils.encode(pwd),name,Registered.residential_quartersID,mailbox,radioButton.getTag().toString());
			}
		}
	}
	
	 public boolean mailboxVerification(String mailbox) {
	        Pattern pattern = Pattern
	                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
	        Matcher matcher = pattern.matcher(mailbox);
	        return matcher.matches();
	    }
	 
	public xDialog progressDialog;
	/**
	 * Runs on the thread whose looper it was created with, so the HTTP callbacks reach the views
	 * only through sendMessage.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// what holds the code passed by HttpRequest; only REPLY and SERVER_FAILED are handled,
			// any other code just closes the dialog.
			switch (msg.what) {
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				// arg1 1 marks a reply to register, arg1 2 a reply to perfectOtherLogin.
				case 1:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						LogIn logIn = gson.fromJson((String) msg.obj,
								LogIn.class);
						if (logIn.getSuccess()) {
	                        try {
	                            // Reading the point is wrapped in try/catch, so a missing or odd
	                            // value is only printed and the login still goes on.
	                            if (logIn.getMessage().get("point") != null&&!logIn.getMessage().get("point").toString().equals("")) {
	                                InformationConfig.LogInPoint=subZeroAndDot(logIn.getMessage().get("point").toString());
	                            }
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                        }
							// Saves the phone number with the password as typed, read again from
							// the field at reply time.
							rememberPassword(tel,et_pwd.getText().toString());
							String token=logIn.getMessage().get("token").toString();
	                        InformationConfig.token=token;
	                        SystemConfig.setTOKEN(token);
							// Registered is cleared only after the token is stored, so a failed
							// reply keeps the entered data.
							Registered.setnull();
							intent = new Intent(UserRegistrationActivity.this,
									MainActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_left_in,
									R.anim.slide_left_out);
							finish();
						} else {
							if (logIn.getReason() != null
									&& !logIn.getReason().toString().equals("")) {
								Toast.makeText(UserRegistrationActivity.this,
										logIn.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							// Overdue 1 does nothing beyond the toast; 2 calls signOutLogIn and
							// any other value calls signOut, both inherited.
							if (logIn.getOverdue() == 1){
							}else if (logIn.getOverdue() == 2){
								signOutLogIn(UserRegistrationActivity.this);
							}else {
								signOut(UserRegistrationActivity.this);
							}
						}
					}
					break;
				// Same as the register reply except that the point is not read and both login
				// flags are updated, so loginJudgePerfectData no longer routes the next submit
				// here.
				case 2:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						LogIn logIn = gson.fromJson((String) msg.obj,
								LogIn.class);
						if (logIn.getSuccess()) {
							rememberPassword(tel,et_pwd.getText().toString());
							String token=logIn.getMessage().get("token").toString();
	                        InformationConfig.token=token;
	                        SystemConfig.setTOKEN(token);
							Registered.setnull();
							SystemConfig.loginJudge=true;
							SystemConfig.loginJudgePerfectData = false;
							intent = new Intent(UserRegistrationActivity.this,
									MainActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_left_in,
									R.anim.slide_left_out);
							finish();
						} else {
							if (logIn.getReason() != null
									&& !logIn.getReason().toString().equals("")) {
								Toast.makeText(UserRegistrationActivity.this,
										logIn.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							if (logIn.getOverdue() == 1){
							}else if (logIn.getOverdue() == 2){
								signOutLogIn(UserRegistrationActivity.this);
							}else {
								signOut(UserRegistrationActivity.this);
							}
						}
					}
					break;
				}
				break;
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(UserRegistrationActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * Sends the same fields as register plus openId from SystemConfig and posts to the
	 * perfectOtherLogin URL.
	 */
	public void perfectOtherLogin(String phoneNumber,String password,String nickname,String branchId,String email,String sex){	
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phoneNumber", phoneNumber);
		params.put("password", password);
		params.put("nickname", nickname);
		// An empty community id is sent as the number 0 rather than an empty string.
		if (!branchId.equals("")) 
			params.put("branchId", branchId);
		else
			params.put("branchId", 0);		
		params.put("email", email);
		params.put("sex", sex);	
		params.put("branchName", Registered.branchName);
		params.put("tenement", Registered.tenement);
		params.put("address", Registered.address);
		params.put("verification", code);
		params.put("openId", SystemConfig.openid);
		request.setPost(SystemConfig.perfectOtherLogin, params, new HttpCallback() {
			
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1 = 2;
				message.what = code;
				message.obj = msg;
				handler.sendMessage(message);
				// the response carries the login token, so it is not logged
				Log.e("222", "第三方完善资料：：");
			}
		});
	}
	
	/**
	 * Posts to SystemConfig.Registered; the reply is tagged with arg1 1 so the handler can tell it
	 * from the other request.
	 */
	public void register(String phoneNumber,String password,String nickname,String branchId,String email,String sex){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phoneNumber", phoneNumber);
		params.put("password", password);
		params.put("nickname", nickname);
		if (!branchId.equals(""))
			params.put("branchId", branchId);
		else
			params.put("branchId", 0);	
		params.put("email", email);
		params.put("sex", sex);		
		params.put("branchName", Registered.branchName);
		params.put("tenement", Registered.tenement);
		params.put("address", Registered.address);
		params.put("verification", code);
		request.setPost(SystemConfig.Registered, params, new HttpCallback() {
			
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = code;
				message.obj = msg;
				handler.sendMessage(message);
			}
		});
	}
    // 记住密码
    public void rememberPassword(String user,String pwd) {
        // Stored in the private preferences file named by InformationConfig.SP_USER under the keys
        // "user" and "pwd"; commit writes before returning.
        SharedPreferences mySharedPreferences = getSharedPreferences(
                InformationConfig.SP_USER, MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("user", user);
        editor.putString("pwd", pwd);
        editor.commit();
    }
    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed. For example, "12.500"
        // becomes "12.5" and "12.00" becomes "12." and then "12". "100" and ".50" are returned
        // unchanged.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", ""); // 去掉多余的0
            s = s.replaceAll("[.]$", ""); // 如最后一位是.则去掉
        }
        return s;
    }
}
