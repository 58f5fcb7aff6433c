/*
 * Lets a user enter a plate, engine number and frame number, keeps the last five entries in shared
 * preferences, and runs a violation query for the plate. Two pop-up lists fill the province prefix
 * and the vehicle model; both report picks to the one onItemClick, and spinnerMark, set when a
 * list is opened, decides which label changes. Saving validates the fields, records the entry,
 * then posts the query. The HTTP callback hands its result to the handler, which closes the
 * progress dialog and either opens ViolationRecordActivity or reports the failure.
 */
package com.sz.tongwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.IllegalQuery;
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

public class AddVehicleQueryActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener{
	
	@EOnClick
	@EViewById
    public Button bt_return;
	@EOnClick
	@EViewById
    public Button bt_preservation;
	@EViewById
    public EditText et_license_plate;
	@EViewById
	public EditText et_engine_number;
	@EViewById
	public EditText et_frame_number;
	
	@EOnClick
	@EViewById
	public TextView sp_models;
	@EOnClick
	@EViewById
	public TextView sp_license_plate;//省前缀
	/**
	 * Pop-up of province prefixes from R.array.city, shown under sp_license_plate.
	 */
	private SpinerPopWindow  provincePopWindow;//省前缀
	private SpinerPopWindow  modelPopWindow;//车型
	/**
	 * Recent entries, oldest first, each a map with keys type, shortProvince, carNumber,
	 * engineNumber and frameNumber; it is replaced from preferences on start and written back
	 * after each save.
	 */
	private List<HashMap<String, Object>> temporaryCars = new ArrayList<HashMap<String, Object>>();
	Gson gson = new Gson();
	Intent intent;
	public xDialog progressDialog;
	HttpRequest request = new HttpRequest(this);
	
	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_add_vehicle_query;
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		progressDialog = new xDialog(this);
        progressDialog.setCancelable(false);
		// Lists are filled before setProvince and setModel run, so that index 0 exists and both
		// labels start with the first entry.
		setupProvinces();
		setupModels();
		setProvince(0);
		setModel(0);
		loadTemporaryCars();
	}

	@Override
	public void beforInjectViews() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			intent = new Intent(this,IllegalQueryActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		case R.id.sp_models:
			// Both pop-ups share this activity as listener, so the mark is set before opening one
			// to tell onItemClick which label to update.
			spinnerMark = "2";
			showModels();
			break;
		case R.id.sp_license_plate:
			spinnerMark = "1";
			showProvinces();
			break;
		case R.id.bt_preservation:
			String type = sp_models.getText().toString();
			String shortProvince = sp_license_plate.getText().toString();
			// The plate is upper-cased before validation, storage and the query, so lowercase
			// input gives the same plate.
			String carNumber = et_license_plate.getText().toString().toUpperCase();
			String engineNumber = et_engine_number.getText().toString();
			String frameNumber = et_frame_number.getText().toString();
			// Each field must be non-empty and exactly six characters; checks run in order and
			// only the first failing one shows a toast.
			if (carNumber.equals("")) {
				Toast.makeText(this, "车牌号不能为空", Toast.LENGTH_SHORT).show();
			}
			else {
				if (carNumber.length() != 6) {
					Toast.makeText(this, "车牌号长度为六位", Toast.LENGTH_SHORT).show();
				}
				else {
					if (engineNumber.equals("")) {
						Toast.makeText(this, "发动机号不能为空", Toast.LENGTH_SHORT).show();
					}
					else {
						if (engineNumber.length() != 6) {
							Toast.makeText(this, "发动机号长度为六位", Toast.LENGTH_SHORT).show();
						}
						else {
							if (frameNumber.equals("")) {
								Toast.makeText(this, "车架号不能为空", Toast.LENGTH_SHORT).show();
							}
							else {
								if (frameNumber.length() != 6) {
									Toast.makeText(this, "车架机号长度为六位", Toast.LENGTH_SHORT).show();
								}
								else {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("type", type);
									map.put("shortProvince", shortProvince);
									map.put("carNumber", carNumber);
									map.put("engineNumber", engineNumber);
									map.put("frameNumber", frameNumber);
									temporaryCars.add(map);
									// Trims the list to its last five entries by dropping from the
									// front. With six entries, count is 6, the first pass removes
									// index 0 and the later passes find size 5 and do nothing.
									if (temporaryCars.size() > 5) {
										int count = temporaryCars.size();
										for (int i = 0; i < count; i++) {
											if (temporaryCars.size() > 5) {
												temporaryCars.remove(0);
											}
										}
									}
									saveTemporaryCars();
									progressDialog.show();
									// The queried vehicle is the province prefix followed by the
									// six-character plate; the engine number is stored but not
									// sent.
									http(shortProvince + carNumber, frameNumber);
								}
							}
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	public void http(String vehicle,String frameNo){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("vehicle", vehicle);
		params.put("frameNo", frameNo);
		// The callback may not run on the main thread, so it only packs the status code in what,
		// the body in obj and the request tag 1 in arg1, and leaves UI work to the handler.
		request.setPost(SystemConfig.IllegalQuery, params, new HttpCallback() {
			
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
	
	
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The dialog is closed for every message, including codes not handled below.
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			// Code 3 carries a body to parse; code 4 only shows a server error toast.
			case 3:
				switch (msg.arg1) {
				case 1:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						IllegalQuery illegalQuery = gson.fromJson((String)msg.obj,IllegalQuery.class);
						if(illegalQuery.getSuccess()){
							if(illegalQuery.getMessage() != null){
								Toast.makeText(AddVehicleQueryActivity.this,illegalQuery.getMessage().getPeccancy().getSpRetInfo(),Toast.LENGTH_SHORT).show();
								// The result is kept in InformationConfig.illegal_query for the
								// next screen, and the plate is rebuilt from the current views
								// rather than from the saved map.
								if(illegalQuery.getMessage().getPeccancy().getRespText() != null){
									InformationConfig.illegal_query = illegalQuery;
									intent = new Intent(AddVehicleQueryActivity.this, ViolationRecordActivity.class);
									intent.putExtra("LicensePlate", sp_license_plate.getText().toString()+  et_license_plate.getText().toString().toUpperCase());
									startActivity(intent);
									overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
									finish();
								}
							}
						}else{
							if(illegalQuery.getReason() != null && !illegalQuery.getReason().toString().equals("")){
								Toast.makeText(AddVehicleQueryActivity.this,illegalQuery.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							// Overdue 1 leaves the session alone; 2 calls signOutLogIn, and any
							// other value calls signOut.
							if(illegalQuery.getOverdue() != 1){
								if(illegalQuery.getOverdue() == 2){
									signOutLogIn(AddVehicleQueryActivity.this);
								}else{
									signOut(AddVehicleQueryActivity.this);
								}
							}
						}
					}
					break;

				default:
					break;
				}
			break;
			case 4:
				Toast.makeText(AddVehicleQueryActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
			break;
			}
        };	
    };
    
	
	// 车牌省份简写
	private List<String> provinceList = new ArrayList<String>();
	private void setupProvinces() {
		String[] names = getResources().getStringArray(R.array.city);
		for (int i = 0; i < names.length; i++) {
			provinceList.add(names[i]);
		}
		provincePopWindow = new SpinerPopWindow(this, 620);
		provincePopWindow.refreshData(provinceList, 0);
		provincePopWindow.setItemListener(this);
	}
	private void setProvince(int pos) {
		// Out-of-range positions are ignored and the label keeps its text.
		if (pos >= 0 && pos < provinceList.size()) {
			String value = provinceList.get(pos);
			sp_license_plate.setText(value);
		}
	}
	/*省份简写*/
	private void showProvinces() {
		Log.e("", "showSpinWindow");
		provincePopWindow.setWidth(sp_license_plate.getWidth());
		provincePopWindow.showAsDropDown(sp_license_plate);
	}
	String spinnerMark;
	@Override
	public void onItemClick(int pos) {
		// A pick arriving before either list was opened has no mark and is dropped.
		if (spinnerMark != null) {
			if (spinnerMark.equals("1")) {
				setProvince(pos);
			}
			else if (spinnerMark.equals("2")) {
				setModel(pos);
			}
		}
	}
	
	// 车型
	private List<String> modelList = new ArrayList<String>();
	private void setupModels() {
		String[] names = getResources().getStringArray(R.array.models);
		for (int i = 0; i < names.length; i++) {
			modelList.add(names[i]);
		}
		modelPopWindow = new SpinerPopWindow(this,0);
		modelPopWindow.refreshData(modelList, 0);
		modelPopWindow.setItemListener(this);
	}

	private void setModel(int pos) {
		if (pos >= 0 && pos < modelList.size()) {
			String value = modelList.get(pos);
			sp_models.setText(value);
		}
	}
	private void showModels() {
		Log.e("", "showSpinWindow");
		modelPopWindow.setWidth(sp_models.getWidth());
		modelPopWindow.showAsDropDown(sp_models);
	}
	
	
	/**
     * 保存最近查询的车辆信息
     */
    public void saveTemporaryCars() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                InformationConfig.SP_USER, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The whole list is written as JSON under the key Temporary, and commit writes it
        // synchronously.
        editor.putString("Temporary", gson.toJson(temporaryCars));
        editor.commit();
    }
    
    /**
     * 读取最近查询的车辆信息
     */
    public  void loadTemporaryCars(){
		SharedPreferences mySharedPreferences = this.getSharedPreferences(
				InformationConfig.SP_USER, Activity.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			String user = mySharedPreferences.getString("Temporary", "");
			// With no stored value the default empty string makes Gson return null, so the list
			// stays empty; the JSON is parsed twice, once to test and once to assign.
			if(gson.fromJson(user,new TypeToken<List<HashMap<String, Object>>>(){}.getType()) !=null){
				temporaryCars = gson.fromJson(user,new TypeToken<List<HashMap<String, Object>>>(){}.getType());
			}
		}
	}
}
