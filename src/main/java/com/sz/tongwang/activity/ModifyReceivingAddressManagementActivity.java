/*
 * Edits an existing receiving address or creates a new one, depending on the "Mark" extra: "2"
 * fills the form from intent extras and later posts an update carrying the stored id. Any other
 * value starts an empty form and posts a new address. Province, city and area are kept in fields
 * rather than read from the screen; they come from the extras or, after the city picker, from
 * static fields on CityLinkage read in onResume. Saving checks the form, shows a blocking progress
 * dialog and posts the request, and the HTTP callback hands its result to the handler, which
 * closes the dialog and reacts to the reply.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.CityLinkage;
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

public class ModifyReceivingAddressManagementActivity extends BaseActivity {

	@EOnClick
	@EViewById
	public Button bt_return, bt_preservation;
	@EViewById
	public EditText et_name, et_tel, et_address;
	@EOnClick
	@EViewById
	public FrameLayout fl_city;
	@EViewById
	public TextView txt_city;
	@EViewById
	public CheckBox cb_default;

	/**
	 * Non-cancelable progress dialog shown before each save request; only the handler dismisses
	 * it, so each request path has to end in a handler message.
	 */
	public xDialog progressDialog;
	Intent intent;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);

	/**
	 * Mode flag from the launching intent; "2" means edit mode, and it is checked again at save
	 * time to choose modify over newlyAdded.
	 */
	String Mark;
	String id;
	String addressName;
	/**
	 * Region parts sent with the request; they are only set from edit-mode extras or from the city
	 * picker, so a new form with no pick leaves area null and fails the area check.
	 */
	String province;
	String city;
	String area;
	String address;
	String phone;
	String isDefault;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_modify_receiving_address_management;
	}

	@Override
	public void beforInjectViews() {

	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {

		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);

		Bundle bundle = getIntent().getExtras();
		Mark = bundle.getString("Mark");
		if (Mark != null) {
			if (Mark.equals("2")) {
				id = bundle.getString("id");
				addressName = bundle.getString("addressName");
				province = bundle.getString("province");
				city = bundle.getString("city");
				area = bundle.getString("area");
				address = bundle.getString("address");
				phone = bundle.getString("phone");
				isDefault = bundle.getString("isDefault");
				// Joins the region parts as province-city-area, the same form onResume uses after
				// a new pick.
				txt_city.setText(province + "-" + city + "-" + area);
				et_name.setText(addressName);
				et_tel.setText(phone);
				et_address.setText(address);
				// Only the string "1" checks the default box; any other value leaves it unchecked.
				if (isDefault.equals("1")) {
					cb_default.setChecked(true);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			intent = new Intent(this, ReceivingAddressManagementActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			finish();
			break;
		case R.id.bt_preservation:
			// These locals shadow the fields of the same name, so the typed text is what gets sent
			// while the address field keeps the value from the extras.
			String name = et_name.getText().toString();
			String address = et_address.getText().toString();
			String tel = et_tel.getText().toString();
			// Checks run in this order and the first failure shows its toast and stops the save,
			// e.g. an empty name is reported even when the phone is empty too.
			if (name.equals("")) {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			} else if (tel.equals("")) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (!isMobileNO(tel)) {
				Toast.makeText(this, "手机号错误", Toast.LENGTH_SHORT).show();
			} else if (area == null || area.equals("")) {
				Toast.makeText(this, "所在地区不能为空", Toast.LENGTH_SHORT).show();
			} else if (address.equals("")) {
				Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// The checkbox is sent as 1 or 0.
				int cbdefault;
				if (cb_default.isChecked()) {
					cbdefault = 1;
				} else {
					cbdefault = 0;
				}
				// The dialog is shown before the request starts; the handler closes it on any
				// reply.
				progressDialog.show();
				if (Mark != null && Mark.equals("2")) {
					modify(name, province, city, area, address, tel,
							cbdefault);
				} else {
					newlyAdded(name, province, city, area, address, tel,
							cbdefault);
				}
			}
			break;
		case R.id.fl_city:
			intent = new Intent(this, CityLinkageActivity.class);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			this.startActivity(intent);
			break;
		}
	}

	/**
	 * Requires the whole string to match a 13, 15 or 18 prefix with a limited third digit followed
	 * by eight more digits; e.g. 15912345678 matches, while 15412345678 (excluded third digit) and
	 * the ten-digit 1591234567 fail.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// CityLinkage.Mark is a static flag; clearing it here applies each pick once, so a later
		// resume without a new pick keeps the current region.
		if (CityLinkage.Mark) {
			CityLinkage.Mark = false;
			province = CityLinkage.province;
			city = CityLinkage.city;
			area = CityLinkage.area;
			txt_city.setText(province + "-" + city + "-" + area);
		}
	}

	public void modify(String addressName, String province, String city,
			String area, String address, String phone, int isDefault) {
		// Sends the form plus the id taken from the edit-mode extras; its reply uses arg1 1, the
		// only tag this screen's handler handles.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("addressName", addressName);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("address", address);
		params.put("phone", phone);
		params.put("isDefault", isDefault);
		params.put("id", id);
		request.setPost(SystemConfig.ConsigneeAddress_Modify, params,
				new HttpCallback() {

					@Override
					public void httpCallbackMethod(int code, String msg) {
						// The callback posts a Message instead of touching views, so the handler,
						// created with this activity on the main thread, does the UI work.
						Message message = new Message();
						message.arg1 = 1;
						message.what = code;
						message.obj = msg;
						handler.sendMessage(message);
					}
				});
	}

	public void newlyAdded(String addressName, String province, String city,
			String area, String address, String phone, int isDefault) {
		// Same parameters as modify without the id, posted to the new-address endpoint; its reply
		// shares the arg1 1 branch.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("addressName", addressName);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("address", address);
		params.put("phone", phone);
		params.put("isDefault", isDefault);
		request.setPost(SystemConfig.ConsigneeAddress_NewlyAdded, params,
				new HttpCallback() {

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

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the progress dialog first, whatever its code.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			Share share;
			switch (msg.what) {
			case HttpRequest.REPLY:// 返回正确数据
				switch (msg.arg1) {
				case 1:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						share = gson.fromJson((String) msg.obj, Share.class);
						if (share.getSuccess()) {

							// On success opens the address list and closes this screen.
							intent = new Intent(
									ModifyReceivingAddressManagementActivity.this,
									ReceivingAddressManagementActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_left_in,
									R.anim.slide_left_out);
							finish();
						} else {
							if (share.getReason() != null
									&& !share.getReason().toString()
											.equals("")) {
								Toast.makeText(
										ModifyReceivingAddressManagementActivity.this,
										share.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
						}
						// The overdue check runs after both success and failure: 1 leaves the
						// session alone, 2 calls signOutLogIn, any other value calls signOut.
						if (share.getOverdue() != 1) {
							if (share.getOverdue() == 2) {
								signOutLogIn(ModifyReceivingAddressManagementActivity.this);

							} else {
								signOut(ModifyReceivingAddressManagementActivity.this);
							}
						}
					}

					break;

				}
				break;
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(ModifyReceivingAddressManagementActivity.this,
						"服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};
}
