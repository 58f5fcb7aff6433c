/*
 * Lets the user add a new vehicle or edit an existing one, and sends the form to the server.
 * afterInjectViews fills two popup lists, one of plate prefixes and one of models. If the extra
 * Mark is "2" it fills the form from the other intent extras; otherwise it preselects the first
 * entry of each list. Saving checks the three numbers, shows a blocking dialog and posts to the
 * add or modify endpoint. The HTTP callback wraps the reply in a Message for handler, which closes
 * the dialog, reads the JSON as Share and either returns to MyCarActivity or reports the error.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.Share;
import com.tw.prirarel.spinner.AbstractSpinerAdapter;
import com.tw.prirarel.spinner.SpinerPopWindow;
import com.tw.prirarel.xDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * Implements the item-select listener, so both popups report picks to the one onItemClick, which
 * routes them by spinnerMark.
 */
public class NewVehiclesActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener{
	@EOnClick
	@EViewById
	public Button bt_return;
	@EOnClick
	@EViewById
	public Button bt_preservation;
	@EViewById
	public CheckBox cb_default;
	@EViewById
	public EditText et_license_plate;
	@EOnClick
	@EViewById
	public TextView sp_models;
	@EViewById
	public EditText et_engine_number;
	@EViewById
	public EditText et_frame_number;
	@EOnClick
	@EViewById
	public TextView sp_license_plate;

	/**
	 * The type to isDefault fields hold the extras only in edit mode; saving reads the current
	 * form into locals of the same names instead.
	 */
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	Intent intent;
	String type;
	String shortProvince;
	String carNumber;
	String engineNumber;
	String frameNumber;
	String isDefault;
	/**
	 * Made non-cancelable in afterInjectViews, so the user waits until handler gets a reply and
	 * dismisses it.
	 */
	public xDialog progressDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.bt_return:
			intent = new Intent(NewVehiclesActivity.this, MyCarActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		//车辆型号
		case R.id.sp_models:
			// Records which popup is open, so onItemClick knows whether a pick sets the model or
			// the plate prefix.
			spinnerMark="2";
			showModels();
			break;
		// 车牌简称
		case R.id.sp_license_plate:
			spinnerMark="1";
			showProvinces();
			break;
		// 保存
		case R.id.bt_preservation:
			String type=sp_models.getText().toString()+"";
			String shortProvince=sp_license_plate.getText().toString()+"";
			// Input is upper-cased before checking and sending, so "a12345" is sent as "A12345".
			String carNumber=et_license_plate.getText().toString().toUpperCase()+"";
			String engineNumber=et_engine_number.getText().toString()+"";
			String frameNumber=et_frame_number.getText().toString()+"";
			if (carNumber.equals("")) {
				Toast.makeText(NewVehiclesActivity.this, "车牌号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks run in order and stop at the first failure, so only one toast shows; for
			// example "A1234" passes the empty check but fails here.
			if (carNumber.length()!=6) {
				Toast.makeText(NewVehiclesActivity.this, "车牌号长度为六位", Toast.LENGTH_SHORT).show();
				return;
			}
			if(engineNumber.equals("")){
				Toast.makeText(NewVehiclesActivity.this, "发动机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(engineNumber.length()!=6){
				Toast.makeText(NewVehiclesActivity.this, "发动机号长度为六位", Toast.LENGTH_SHORT).show();
				return;
			}
			if(frameNumber.equals("")){
				Toast.makeText(NewVehiclesActivity.this, "车架号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (frameNumber.length()!=6) {
				Toast.makeText(NewVehiclesActivity.this, "车架机号长度为六位", Toast.LENGTH_SHORT).show();
				return;
			}
			// Maps the checkbox to the 1/0 flag the server takes as isDefault.
			int cbdefault=0;
			if (cb_default.isChecked()) {
				cbdefault=1;
			}
			progressDialog.show();
			// Mark "2" means edit mode, which also sends the id taken from the extras.
			if (Mark!=null&&Mark.equals("2")) {
				modify(type, shortProvince, carNumber, engineNumber, frameNumber, cbdefault);
			}else{
			newlyAdded(type, shortProvince, carNumber, engineNumber, frameNumber, cbdefault);
			}
			break;
		default:
			break;
		}
	}
	String Mark;
	String id;
	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		progressDialog=new xDialog(this);
		progressDialog.setCancelable(false);
		//车牌简称
		setupProvinces();
		//车辆型号
		setupModels();
		Bundle bundle = this.getIntent().getExtras();
		// Reads Mark from the launch extras; any value other than "2", or none, opens a blank add
		// form.
		Mark = bundle.getString("Mark");
		if (Mark!=null&&Mark.equals("2")) {
			type=bundle.getString("type");
			shortProvince=bundle.getString("shortProvince");
			carNumber=bundle.getString("carNumber");
			engineNumber=bundle.getString("engineNumber");
			frameNumber=bundle.getString("frameNumber");
			isDefault=bundle.getString("isDefault");
			id=bundle.getString("id");
			
			sp_models.setText(type);
			sp_license_plate.setText(shortProvince);
			et_license_plate.setText(carNumber);
			et_engine_number.setText(engineNumber);
			et_frame_number.setText(frameNumber);
			// Only "1" ticks the box; any other value leaves it as the layout set it.
			if (isDefault.equals("1")) {
				cb_default.setChecked(true);
			}
		}else{
			// In add mode, the first prefix and first model are shown, so both fields start
			// filled.
			setProvince(0);
			setModel(0);
		}
	}
	
	/**
	 * 新增车辆
	 * 
	 * @param shortProvince
	 *            车牌简称
	 * @param carNumber
	 *            车牌号(6位)
	 * @param engineNumber
	 *            发动机号（六位）
	 * @param frameNumber
	 *            车架号（六位）
	 * @param isDefault
	 *            是否默认（1：默认|　0：不默认）
	 */
	public void newlyAdded(String type,String shortProvince, String carNumber, String engineNumber, String frameNumber, int isDefault) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("shortProvince", shortProvince);
		params.put("carNumber", carNumber);
		params.put("engineNumber", engineNumber);
		params.put("frameNumber", frameNumber);
		params.put("isDefault", isDefault);
		// The reply is passed on with arg1 = 1, the same tag modify uses, so handler treats add
		// and edit replies alike.
		request.setPost(SystemConfig.NewlyAdded, params, new HttpCallback() {

			@Override
			public void httpCallbackMethod(int what, String msg) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = what;
				message.obj = msg;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * 修改车辆
	 * 
	 * @param shortProvince
	 *            车牌简称
	 * @param carNumber
	 *            车牌号(6位)
	 * @param engineNumber
	 *            发动机号（六位）
	 * @param frameNumber
	 *            车架号（六位）
	 * @param isDefault
	 *            是否默认（1：默认|　0：不默认）
	 */
	public void modify(String type,String shortProvince, String carNumber, String engineNumber, String frameNumber, int isDefault) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("shortProvince", shortProvince);
		params.put("carNumber", carNumber);
		params.put("engineNumber", engineNumber);
		params.put("frameNumber", frameNumber);
		params.put("isDefault", isDefault);
		// Same fields as newlyAdded, plus the record id, so the server can find the vehicle to
		// update.
		params.put("id", id);
		request.setPost(SystemConfig.Modify, params, new HttpCallback() {

			@Override
			public void httpCallbackMethod(int what, String msg) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = what;
				message.obj = msg;
				// Handing the reply to handler means the toast and the screen change run on
				// handler's thread, not inside the HTTP callback.
				handler.sendMessage(message);
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/** 关闭等待框 */
			if (progressDialog != null) {
				// The dialog is closed before the switch, so it goes away on success, on a failed
				// request and on any unknown what.
				progressDialog.dismiss();
			}
			switch (msg.what) {
			// 请求完成
			case 3:
				switch (msg.arg1) {

				case 1:/** 新增车辆或者修改车辆 */
					// A null or empty body drops out with no toast, leaving the user on the form.
					if (msg.obj != null && !msg.obj.toString().equals("")) {

						Share share = gson.fromJson((String) msg.obj, Share.class);
						// On success the user returns to the vehicle list with the same slide-out
						// used by the back button.
						if (share.getSuccess()) {
							intent = new Intent(NewVehiclesActivity.this, MyCarActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
							finish();
						} else {
							if (share.getReason() != null && !share.getReason().toString().equals("")) {
								Toast.makeText(NewVehiclesActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							// An overdue value of 1 keeps the session; 2 calls signOutLogIn; any
							// other value, such as 0, calls signOut.
							if (share.getOverdue() != 1) {
								if (share.getOverdue() == 2) {
									signOutLogIn(NewVehiclesActivity.this);
								} else {
									signOut(NewVehiclesActivity.this);
								}
							}

						}

					}
					break;

				default:
					break;
				}
				break;
			// 请求失败
			case 4:
				Toast.makeText(NewVehiclesActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};
	@Override
	public void beforInjectViews() {

	}

	/********************************************************* 车牌简称  start**********************************************/
	private List<String> provinceList = new ArrayList<String>();
	private SpinerPopWindow provincePopWindow;
	String spinnerMark;

	private void setupProvinces() {

		// Copies the R.array.city entries into provinceList, which gives both the popup rows and
		// the index that setProvince uses.
		String[] names = getResources().getStringArray(R.array.city);
		for (int i = 0; i < names.length; i++) {
			provinceList.add(names[i]);
		}
		// The popup is built with 620 here and 0 for the model list, but showProvinces resets the
		// width to the anchor view each time it opens.
		provincePopWindow = new SpinerPopWindow(this, 620);
		provincePopWindow.refreshData(provinceList, 0);
		provincePopWindow.setItemListener(this);

	}

	private void setProvince(int pos) {
		// Turns a popup index into its text and writes it as the plate prefix; onItemClick and the
		// add-mode default both use it.
		if (pos >= 0 && pos <= provinceList.size()) {
			String value = provinceList.get(pos);
			sp_license_plate.setText(value);
		}
	}

	private void showProvinces() {
		Log.e("", "showSpinWindow");
		// Matches the popup width to the anchor each time it opens, so the list lines up with the
		// field.
		provincePopWindow.setWidth(sp_license_plate.getWidth());
		provincePopWindow.showAsDropDown(sp_license_plate);
	}

	@Override
	public void onItemClick(int pos) {
		// A null spinnerMark means no popup has been opened, and the pick is ignored.
		if (spinnerMark!=null&&spinnerMark.equals("1")) {
			setProvince(pos);
		}else if(spinnerMark!=null&&spinnerMark.equals("2")){
			setModel(pos);
		}
		
	}
	/********************************************************* 车牌简称  end**********************************************/
	/********************************************************* 车辆型号  start**********************************************/
	private List<String> modelList = new ArrayList<String>();
	private SpinerPopWindow modelPopWindow;

	private void setupModels() {

		// Fills modelList from R.array.models the same way the prefix list is filled.
		String[] names = getResources().getStringArray(R.array.models);
		for (int i = 0; i < names.length; i++) {
			modelList.add(names[i]);
		}
		modelPopWindow = new SpinerPopWindow(this, 0);
		modelPopWindow.refreshData(modelList, 0);
		modelPopWindow.setItemListener(this);

	}

	private void setModel(int pos) {
		// Writes the model at the given index into sp_models, both for popup picks and for the
		// add-mode default.
		if (pos >= 0 && pos <= modelList.size()) {
			String value = modelList.get(pos);
			sp_models.setText(value);
		}
	}

	private void showModels() {
		Log.e("", "showSpinWindow");
		// Same anchor-width setting as showProvinces, here for the model field.
		modelPopWindow.setWidth(sp_models.getWidth());
		modelPopWindow.showAsDropDown(sp_models);
	}
	
	/********************************************************* 车辆型号  end**********************************************/

	@Override
	public E getThis() {
		// Returns the activity itself as the E instance the base class asks for.
		return this;
	}

	@Override
	public int getResId() {
		// Supplies the layout that holds the views named by the annotated fields.
		return R.layout.activity_new_vehicles;
	}

	

}
