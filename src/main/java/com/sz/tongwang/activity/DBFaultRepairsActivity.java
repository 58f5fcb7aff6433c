/*
 * Fault-report form. Two groups of option views behave like radio buttons through select. The
 * service starts on the first option (db_fault_repairs_kd) and the carrier starts unset. The
 * community field is a DBManageSubmitActivity.Village. Submit reuses that class's refusal, post
 * and succeeded, so validation, reply handling and the success page match the broadband order
 * form.
 */
package com.sz.tongwang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 故障报修：service (broadband, landline, IPTV) and carrier, the reporter's name, phone, community and address and
 * the fault are posted to saveMaintian; the success page then shows the community's agent. Each option view
 * carries its name as its tag.
 */
public class DBFaultRepairsActivity extends BaseActivity {
	@EOnClick
	@EViewById
	private Button db_fault_repairs_bt, db_fault_repairs_bt_submit;
	@EOnClick
	@EViewById
	private LinearLayout db_fault_repairs_kd, db_fault_repairs_gh, db_fault_repairs_iptv;
	@EOnClick
	@EViewById
	private LinearLayout db_fault_repairs_type_dx, db_fault_repairs_type_lt, db_fault_repairs_type_yd, db_fault_repairs_type_ck;
	@EOnClick
	@EViewById
	private TextView db_fault_repairs_tv_village;
	@EViewById
	private EditText db_fault_repairs_et_name, db_fault_repairs_et_tel, db_fault_repairs_et_address, db_fault_repairs_et_state;
	/**
	 * The groups are built in afterInjectViews because the option fields are filled only by view
	 * injection.
	 */
	View[] services, carriers;
	String service, carrier;
	DBManageSubmitActivity.Village village;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_dbfault_repairs;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		services = new View[] { db_fault_repairs_kd, db_fault_repairs_gh, db_fault_repairs_iptv };
		carriers = new View[] { db_fault_repairs_type_dx, db_fault_repairs_type_lt, db_fault_repairs_type_yd, db_fault_repairs_type_ck };
		// Selecting db_fault_repairs_kd up front makes service non-null from the start; carrier
		// stays null until tapped.
		service = select(services, db_fault_repairs_kd);
		village = new DBManageSubmitActivity.Village(this, db_fault_repairs_tv_village, db_fault_repairs_et_address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.db_fault_repairs_bt:
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		case R.id.db_fault_repairs_kd:
		case R.id.db_fault_repairs_gh:
		case R.id.db_fault_repairs_iptv:
			service = select(services, v);
			break;
		case R.id.db_fault_repairs_type_dx:
		case R.id.db_fault_repairs_type_lt:
		case R.id.db_fault_repairs_type_yd:
		case R.id.db_fault_repairs_type_ck:
			carrier = select(carriers, v);
			break;
		case R.id.db_fault_repairs_tv_village:
			village.pick();
			break;
		case R.id.db_fault_repairs_bt_submit:
			// Checks run in order: carrier, then the shared contact checks, then the fault text.
			// Only the first failure is shown.
			String refusal = carrier == null ? "请选择运营商"
					: DBManageSubmitActivity.refusal(db_fault_repairs_et_name, db_fault_repairs_et_tel, village, db_fault_repairs_et_address);
			if (refusal == null && db_fault_repairs_et_state.getText().toString().trim().equals("")) {
				refusal = "请描述故障情况";
			}
			if (refusal != null) {
				Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
				break;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userName", db_fault_repairs_et_name.getText().toString().trim());
			params.put("tel", db_fault_repairs_et_tel.getText().toString().trim());
			params.put("address", db_fault_repairs_et_address.getText().toString().trim());
			// The carrier tag and the service tag are concatenated with no separator to form a
			// single type value.
			params.put("type", carrier + service);
			params.put("reason", db_fault_repairs_et_state.getText().toString().trim());
			params.put("branchId", village.branchId);
			// succeeded(this) builds the action that opens the success page with the assigned
			// agent and finishes this form.
			DBManageSubmitActivity.post(this, SystemConfig.saveMaintian, params, DBManageSubmitActivity.succeeded(this));
			break;
		}
	}

	/** Marks one option of a group chosen (its tick shows) and returns its name. */
	private static String select(View[] group, View chosen) {
		for (View option : group) {
			// Every option in the group is updated, true only for the chosen view, so at most one
			// is selected.
			option.setSelected(option == chosen);
		}
		// Appending "" turns the tag into text; a view with no tag would give "null".
		return chosen.getTag() + "";
	}
}
