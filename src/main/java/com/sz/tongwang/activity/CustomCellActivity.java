/*
 * Collects a custom community typed by the user: property name, community name, a city picked on
 * CityLinkageActivity, and a detail address. When Mark is "10" the data is posted to the server
 * and a successful reply opens MyDistrictActivity. Otherwise it is stored in the static Registered
 * fields and the user moves on to UserRegistrationActivity. The city comes back through static
 * CityLinkage fields that onResume reads once when CityLinkage.Mark is set.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.CityLinkage;
import com.tw.torranor.Registered;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.Community;
import com.tw.prirarel.xDialog;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class CustomCellActivity extends BaseActivity {

	@EViewById
	public EditText et_property;

	@EViewById
	public EditText et_residential_quarters;

	@EViewById
	public EditText et_address;

	@EOnClick
	@EViewById
	public Button bt_return;

	@EOnClick
	@EViewById
	public TextView txt_city;

	@EOnClick
	@EViewById
	public Button login_bt;

	public String Mark;

	Intent intent;
	public xDialog progressDialog;

	/**
	 * Filled only in onResume from CityLinkage; cityAddress stays null until a city is picked,
	 * which the submit check relies on.
	 */
	String province = null;
	String city = null;
	String area = null;
	String cityAddress = null;

	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(CustomCellActivity.this);

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {

		// Mark decides both where return goes and whether submit calls the server; getExtras()
		// must not be null.
		Mark = this.getIntent().getExtras().getString("Mark");
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
	}

	@Override
	public void beforInjectViews() {

	}

	@Override
	public int getResId() {
		return R.layout.activity_custom_cell;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_return:
			// Both branches end with break, so control never falls into the txt_city case.
			if (Mark.equals("10")) {
				intent = new Intent(this, ResidentialQuartersActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				finish();
				break;
			} else {			
			intent = new Intent(this, CommunityChoiceActivity.class);
			intent.putExtra("Mark", "2");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
			}
		case R.id.txt_city:
			// Started without finish, so this form and its typed text stay underneath; the picked
			// city is applied in onResume.
			intent = new Intent(this, CityLinkageActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.login_bt:

			String tenement = et_property.getText().toString();
			String branchName = et_residential_quarters.getText().toString();
			String detailAddress = et_address.getText().toString();
			// Fields are checked in this order and only the first empty one is reported, each
			// check ending the click with return.
			if (tenement.equals("")) {
				Toast.makeText(CustomCellActivity.this, "请输入物业名称", Toast.LENGTH_SHORT).show();
				return;
			}
			if (branchName.equals("")) {
				Toast.makeText(CustomCellActivity.this, "请输入小区名称", Toast.LENGTH_SHORT).show();
				return;
			}
			if (cityAddress == null || cityAddress.equals("")) {
				Toast.makeText(CustomCellActivity.this, "请选择城市", Toast.LENGTH_SHORT).show();
				return;
			}
			if (detailAddress.equals("")) {
				Toast.makeText(CustomCellActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Only the server path shows the dialog; handler dismisses it when the reply or
			// failure arrives.
			if (Mark.equals("10")) {
				progressDialog.show();
				createCommunity(branchName, tenement, cityAddress+detailAddress);
			}else{

			// 全局关于注册的信息
			Registered.branchName = branchName;
			Registered.tenement = tenement;
			// The city prefix goes with the detail text, as in the server request.
			Registered.address = cityAddress + detailAddress;

			// 重置小区ID和名称
			Registered.residential_quarters = "";
			Registered.residential_quartersID = "";

				// Unlike the other branches this one does not call finish, so the form stays on
				// the back stack.
				intent = new Intent(this, UserRegistrationActivity.class);
				intent.putExtra("Mark", "2");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}

			break;

		default:
			break;
		}
	}

	/** 数据接收 */
	Handler handler = new Handler() {
		// Receives createCommunity's result on the activity's thread; the dialog is dismissed
		// first so it also closes on failure.
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(CustomCellActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					
					if (msg.obj != "" && msg.obj != null && !msg.obj.toString().equals("")) {
						Community community = gson.fromJson((String) msg.obj, Community.class);
						// Success leaves for MyDistrictActivity. On failure the form stays:
						// overdue 2 calls signOutLogIn, and any value other than 1 or 2 calls
						// signOut.
						if (community.getSuccess()) {
							intent = new Intent(CustomCellActivity.this, MyDistrictActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
							finish();
						} else {
							if (community.getReason() != null && !community.getReason().toString().equals("")) {
								Toast.makeText(CustomCellActivity.this, community.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							if (community.getOverdue() == 1) {
							} else if (community.getOverdue() == 2) {
								signOutLogIn(CustomCellActivity.this);
							} else {
								signOut(CustomCellActivity.this);
							}
						}
					}
					break;
				}
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared at once, so a later resume does not apply the same city again. The
		// three parts are joined with no separator, so parts "A", "B" and "C" give "ABC".
		if (CityLinkage.Mark == true) {
			CityLinkage.Mark = false;
			province = CityLinkage.province;
			city = CityLinkage.city;
			area = CityLinkage.area;
			cityAddress = province + city + area;
			txt_city.setText(cityAddress);
		}

	}

	/**
	 * 创建小区
	 */
	public void createCommunity(String branchName,String tenement,String address) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("branchName", branchName);
		params.put("tenement", tenement);
		params.put("address", address);
		// The address argument already carries the city prefix; the reply is tagged with arg1 1
		// for handler.
		request.setPost(SystemConfig.CustomCell, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int status, String value) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = status;
				message.obj = value;
				handler.sendMessage(message);
			}
		});
	}

}
