/*
 * Shows the smart door lock menu and, when its first row is tapped, asks the server for the user's
 * permission record to decide which lock screen to open. The request callback wraps the reply into
 * a Message with arg1 = 1 for the handler. On success the handler stores the real name and phone
 * in static InformationConfig fields, then opens IntelligentizeOpenLockActivity when the user type
 * is "1" and IntelligentizeLockActivity otherwise. A failed reply shows a no-permission toast and
 * applies the overdue sign-out rules.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.Intelligentise;
import com.tw.prirarel.xDialog;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 智能门锁-下级页面--》门锁管理 和 一键开锁
 */
public class IntelligentiseActivity extends BaseActivity {
	@EOnClick
	@EViewById
	private Button bt_return;// 返回按钮
	@EOnClick
	@EViewById
	private LinearLayout sy_znyj_linear_one,sy_znyj_linear_two,sy_znyj_linear_three,sy_znyj_linear_four,sy_znyj_linear_five;//五个按钮栏
	Intent intent;
	public xDialog progressDialog;

	HttpRequest request = new HttpRequest(this);
	Gson gson = new Gson();

	/**
	 * Filled from the last permission reply; type decides which lock screen opens.
	 */
	String tel, idCard,type;

	@Override
	public void afterInjectViews(Bundle bundle) {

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
		return R.layout.activity_intelligentise;
	}

	@Override
	public void onClick(View view) {
		// The slide-left transition is applied after finish(), matching the back animation used
		// on the other screens.
		switch (view.getId()) {
		case R.id.bt_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;
			
		case R.id.sy_znyj_linear_one:// 权限查询
			queryCheckUser();
			break;

		default:
			break;
		}
	}

	/**
	 * 请求网络
	 */
	public void queryCheckUser() {
		// The permission check sends no parameters, and its reply reaches the handler tagged arg1
		// = 1.
		Map<String, Object> params = new HashMap<String, Object>();
		request.setPost(SystemConfig.queryCheckUser, params,
				new HttpCallback() {
					@Override
					public void httpCallbackMethod(int code, String msg) {
						Message message = new Message();
						message.arg1 = 1;
						message.what = code;
						message.obj = msg;
						handler.sendMessage(message);// 通过Handle传递信息
						Log.e("6666","智能门锁 查询信息  权限信息数据");
					}
				});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 执行在http等异步之后
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						Intelligentise intelligentise = gson.fromJson(
								(String) msg.obj, Intelligentise.class);
						if (intelligentise.isSuccess()) {
							if(intelligentise.getMessage().getConstructionUserVO().getRealName()!=null){
								InformationConfig.relname=intelligentise.getMessage().getConstructionUserVO().getRealName();//姓名
							}
							if(intelligentise.getMessage().getConstructionUserVO().getTel()!=null){
								tel = intelligentise.getMessage().getConstructionUserVO().getTel();
								InformationConfig.tel=tel;
							}
							if(intelligentise.getMessage().getConstructionUserVO().getIDCard()!=null){
								idCard = intelligentise.getMessage().getConstructionUserVO().getIDCard();
							}
							// String concatenation turns any type value into text, so a null type
							// becomes "null", which is not "1" and routes to
							// IntelligentizeLockActivity.
							if(!(""+intelligentise.getMessage().getConstructionUserVO().getType()).equals("")){
								type = intelligentise.getMessage().getConstructionUserVO().getType()+"";
							}
						
							if(type.equals("1")){
								intent = new Intent(
										IntelligentiseActivity.this,
										IntelligentizeOpenLockActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_left_in,
										R.anim.slide_left_out);
							}else{
								intent = new Intent(
										IntelligentiseActivity.this,
										IntelligentizeLockActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_left_in,
										R.anim.slide_left_out);
							}	
						} else {
							if(!intelligentise.isSuccess()){
								Toast.makeText(IntelligentiseActivity.this, "您尚未开通权限，请联系管理员", Toast.LENGTH_SHORT).show();
							}
							// Overdue 1 keeps the session; 2 calls signOutLogIn and any other
							// value calls signOut.
							if (intelligentise.getOverdue() != 1) {
								if (intelligentise.getOverdue() == 2) {
									signOutLogIn(IntelligentiseActivity.this);
								} else {
									signOut(IntelligentiseActivity.this);
								}
							}
						}
					}
				}
				break;
			// A server failure only shows a toast and opens no screen.
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(IntelligentiseActivity.this, "服务器开小差了",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
