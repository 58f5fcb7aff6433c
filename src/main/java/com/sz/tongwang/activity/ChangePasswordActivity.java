/*
 * Changes the user's password in two steps. The original password is MD5-encoded and sent to
 * VerifyPassword; on success the field is locked and VerificationMark allows the second step. The
 * new password must be non-empty, match its confirmation, and is sent MD5-encoded to
 * LogModifyPassword, after which the user goes back to PersonalCenterActivity. Both requests share
 * one handler, which tells them apart by arg1 (1 verify, 2 modify), and text watchers keep the
 * match icon in img up to date.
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
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.Share;
import com.tw.utils.MD5Utils;
import com.tw.prirarel.xDialog;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class ChangePasswordActivity extends BaseActivity{
	
	@EOnClick
	@EViewById
	public Button bt_return;
	@EOnClick
	@EViewById
	public Button bt_verification;
	@EViewById
	public EditText et_original_pwd;
	@EViewById
	public EditText et_pwd;
	@EViewById
	public EditText et_pwd1;
	@EViewById
	public ImageView img;
	@EOnClick
	@EViewById
	public Button bt_determine_modify;
	
	
	Intent intent;
	public xDialog progressDialog;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	/**
	 * Set to true only after the server confirms the original password and never reset while the
	 * activity lives, so the modify step stays available afterwards.
	 */
	public boolean VerificationMark = false;
	
	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_change_password;
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		progressDialog = new xDialog(this);
        progressDialog.setCancelable(false);
		verificationJudgment();
	}

	@Override
	public void beforInjectViews() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			intent = new Intent(this,PersonalCenterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		case R.id.bt_verification:
			if (!et_original_pwd.getText().toString().equals("")) {
				progressDialog.show();
				verifyPassword(MD5Utils.encode(et_original_pwd.getText().toString()));
			}
			else {
				Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_determine_modify:
			String pwd = et_pwd.getText().toString();
			String pwd1 = et_pwd1.getText().toString();
			// Checks run in order: verification first, then both fields non-empty, then equality;
			// only the first failure shows a toast.
			if (!VerificationMark) {
				Toast.makeText(this, "请先验证原密码", Toast.LENGTH_SHORT).show();
			}
			else {
				if (pwd.equals("")) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}
				else {
				if (pwd1.equals("")) {
					Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
				}
				else {
					if (pwd1.equals(pwd)) {
						progressDialog.show();
						modifyPassword(MD5Utils.encode(pwd));
					}
					else {
						Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
					}
				}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both fields get the same watcher so the icon reflects the match whichever field changes; two
	 * empty fields count as matching and show the right-mark icon.
	 */
	public void  verificationJudgment(){
		et_pwd1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String pwd1 = et_pwd1.getText().toString();
				String pwd = et_pwd.getText().toString();
				if (pwd.equals(pwd1)) {
					img.setBackgroundResource(R.drawable.quick_login_right);
				} else {
					img.setBackgroundResource(R.drawable.quick_login_right_false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String pwd1 = et_pwd1.getText().toString();
				String pwd = et_pwd.getText().toString();
				if (pwd.equals(pwd1)) {
					img.setBackgroundResource(R.drawable.quick_login_right);
				} else {
					img.setBackgroundResource(R.drawable.quick_login_right_false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	public void verifyPassword(String pwd){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("pwd", pwd);
		// The request tag 1 in arg1 tells the shared handler this reply answers the verification.
		request.setPost(SystemConfig.VerifyPassword, params, new HttpCallback() {
			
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
	
	
	public void modifyPassword(String pwd){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("pwd", pwd);
		request.setPost(SystemConfig.LogModifyPassword, params, new HttpCallback() {
			
			@Override
			public void httpCallbackMethod(int code, String body) {
				Message message = new Message();
				// Tag 2 marks the reply to the password change.
				message.arg1 = 2;
				message.what = code;
				message.obj = body;
				handler.sendMessage(message);
			}
		});
	}
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Every reply closes the progress dialog opened before the request, even for codes not
			// handled below.
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						Share share = gson.fromJson((String)msg.obj,Share.class);
						if(share.getSuccess()){
							// Locking the original-password field keeps the verified value from
							// being edited after the flag is set.
							et_original_pwd.setEnabled(false);
							VerificationMark = true;
						}else{
							if(share.getReason() != null && !share.getReason().toString().equals("")){
								Toast.makeText(ChangePasswordActivity.this,share.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							// Overdue 1 keeps the session; 2 calls signOutLogIn and any other
							// value calls signOut, the same rule the verification and change
							// replies both follow.
							if(share.getOverdue() != 1){
								if(share.getOverdue() == 2){
									signOutLogIn(ChangePasswordActivity.this);
								}else{
									signOut(ChangePasswordActivity.this);
								}
							}
						}
					}
					break;
				case 2:
					// A null or empty body is ignored, leaving the user on the form with the
					// dialog closed.
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						Share share = gson.fromJson((String)msg.obj,Share.class);
						if(share.getSuccess()){
							Toast.makeText(ChangePasswordActivity.this,"密码修改成功", Toast.LENGTH_SHORT).show();
							intent = new Intent(ChangePasswordActivity.this,PersonalCenterActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
							finish();
						}else{
							if(share.getReason() != null && !share.getReason().toString().equals("")){
								Toast.makeText(ChangePasswordActivity.this,share.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							if(share.getOverdue() != 1){
								if(share.getOverdue() == 2){
									signOutLogIn(ChangePasswordActivity.this);
								}else{
									signOut(ChangePasswordActivity.this);
								}
							}
						}
					}
				break;
				default:
					break;
				}
			break;
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(ChangePasswordActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
			break;
			}
        };	
    };
}
