/*
 * Shows the user's current residential district (name, property, address) and records its id and
 * name in InformationConfig. When a token is set, afterInjectViews shows a blocking dialog and
 * posts the request. The callback wraps the reply in a Message for handler, which closes the
 * dialog, parses the reply with Gson into ShareOne, fills the views and applies the overdue rule.
 * A "point_xiaoqu" extra other than "0" is shown as a fading "积分 +N" label each time the screen
 * resumes. Both buttons finish this screen after opening the next one.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.ShareOne;
import com.tw.prirarel.xDialog;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class MyDistrictActivity extends BaseActivity {

	/** Intent */
	Intent intent;
	/** HttpRequest */
	HttpRequest request = new HttpRequest(this);
	/** Gson */
	Gson gson = new Gson();
	/** TextView */
	@EViewById
	public TextView txt_name;
	@EViewById
	public TextView txt_adderess;
	@EViewById
	public TextView txt_property;
	/** FrameLayout */
	@EOnClick
	@EViewById
	public FrameLayout fl_city;
	/** Button */
	@EOnClick
	@EViewById
	public Button bt_return;
	/** 初始化加载框 */
	public xDialog progressDialog;
	/**
	 * Stays "0" unless the intent supplies another value, and onResume treats "0" as "show
	 * nothing".
	 */
	String point = "0";//小区积分
	private Animation animation;
	private TextView xzxq_aipha;

	@Override
	public void beforInjectViews() {

	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		xzxq_aipha=(TextView)findViewById(R.id.xzxq_aipha);
		try {
			// If the Intent has no extras, the exception is caught and point keeps "0"; without the
			// key it keeps "0" too.
			point = getIntent().getExtras().getString("point_xiaoqu", point);
		}catch (Exception e){
			e.printStackTrace();
		}
		progressDialog = new xDialog(this);
		// Not cancelable, so the dialog stays until handler dismisses it when a reply or failure
		// arrives.
		progressDialog.setCancelable(false);
		// 当前如果已登录则连接网络
		if (InformationConfig.token != null && !InformationConfig.token.equals("")) {
			// 启动加载框
			progressDialog.show();
			// With no token, no request is made and the text views keep their layout contents.
			loadMyDistrict();
		}
	}

	@Override
	public int getResId() {
		return R.layout.activity_my_district;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:// 返回 回主页
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		case R.id.fl_city:// 点击进入修改小区
			intent = new Intent(this, ResidentialQuartersActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			finish();
			break;
		}
	}

	/**
	 * 网络请求
	 */
	public void loadMyDistrict() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The parameter map is sent empty. arg1 = 1 tags this request so handler can tell it
		// apart, and obj carries the raw reply text.
		request.setPost(SystemConfig.MyDistrict, params, new HttpCallback() {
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

	/**
	 * Created with no Looper argument while the activity is built, so messages are handled on the
	 * UI thread, where the views may be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Runs before the code check, so the dialog closes for every reply code, including
			// ones with no case below.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case HttpRequest.REPLY:// 请求成功
				switch (msg.arg1) {
				case 1:
					// A null or empty reply is skipped entirely, including the overdue check.
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						// Gson解析
						ShareOne share = gson.fromJson((String) msg.obj, ShareOne.class);
						if (share.isSuccess()) {// 成功
							if (share.getMessage() != null) {
								
								// Each value is read from the "branch" map inside message, and
								// toString is called on it, so every key used here must be
								// present.
								txt_name.setText(((Map) share.getMessage().get("branch")).get("branchName").toString());
								txt_property.setText(((Map) share.getMessage().get("branch")).get("tenement").toString());
								txt_adderess.setText(((Map) share.getMessage().get("branch")).get("address").toString());
								
								// 小区地点ID(解析)
								InformationConfig.ResidentialQuartersID = subZeroAndDot(((Map) share.getMessage().get("branch")).get("id").toString());
								InformationConfig.ResidentialQuartersName=((Map) share.getMessage().get("branch")).get("branchName").toString();
								
							}
						} else {
							if (share.getReason() != null && !share.getReason().toString().equals("")) {
								Toast.makeText(MyDistrictActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
						}
						// 判断是否掉线(解析)
						if (share.getOverdue() == 1) {

						} else if (share.getOverdue() == 2) {// 登录过期
							signOutLogIn(MyDistrictActivity.this);
						} else {// token过期
							signOut(MyDistrictActivity.this);
						}

					}
					break;

				}
				break;
			case HttpRequest.SERVER_FAILED:// 请求失败
				Toast.makeText(MyDistrictActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	
	@Override
	protected void onResume() {
		super.onResume();

		// The label is hidden right after its alpha animation starts, so it shows only while the
		// animation runs. It replays on every resume.
		if(!point.equals("0")){
			xzxq_aipha.setVisibility(View.VISIBLE);
			xzxq_aipha.setText("积分 +"+point);
			 animation = AnimationUtils.loadAnimation(MyDistrictActivity.this, R.anim.alpha);
			xzxq_aipha.startAnimation(animation);
			xzxq_aipha.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * 去掉小数点后多余的0
	 * 
	 * @param s
	 * @return
	 */
	public static String subZeroAndDot(String s){
	    // Trims only when a dot appears after the first character. For example, "12.50" becomes
	    // "12.5", "12.0" becomes "12", and "120" stays as it is.
	    if(s.indexOf(".") > 0){
	        s = s.replaceAll("0+?$", "");//去掉多余的0
	        s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
	    }
	    return s;
	}
}
