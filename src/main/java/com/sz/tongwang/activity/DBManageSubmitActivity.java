/*
 * Holds the broadband order form and the shared helpers that DBFaultRepairsActivity also calls.
 * refusal checks the contact fields in order, post wraps an HTTP post with a progress dialog and
 * common reply handling, succeeded builds the Done that opens the success page, and Village drives
 * the community picker. Every network step goes through post, so each Done runs on the UI thread
 * and only after a successful reply. Village's branchId stays 0 until a community without
 * sub-branches is picked, and refusal rejects the form until then.
 */
package com.sz.tongwang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.prirarel.xDialog;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.Share;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 宽带办理：the plan chosen on the details screen (extras) with the applicant's name, phone, community and
 * address is posted to saveOrder; the success page then shows the community's agent.
 */
public class DBManageSubmitActivity extends BaseActivity {
	@EOnClick
	@EViewById
	private Button db_manage_submit_bt, db_submit_bt_submit;
	@EViewById
	private EditText db_submit_et_name, db_submit_et_tel, db_submit_et_address;
	@EOnClick
	@EViewById
	private TextView db_submit_et_village;
	Village village;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_db__manage__submit;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		village = new Village(this, db_submit_et_village, db_submit_et_address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.db_manage_submit_bt:
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		case R.id.db_submit_et_village:
			village.pick();
			break;
		case R.id.db_submit_bt_submit:
			String refusal = refusal(db_submit_et_name, db_submit_et_tel, village, db_submit_et_address);
			if (refusal != null) {
				Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
				break;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			// The plan fields are copied from the extras under the same keys; a missing extra puts
			// null.
			for (String key : new String[] { "broadbandName", "broadbandType", "typeTime", "priceTime", "reason", "modemName", "priceModem" }) {
				params.put(key, getIntent().getStringExtra(key));
			}
			params.put("name", db_submit_et_name.getText().toString().trim());
			params.put("tel", db_submit_et_tel.getText().toString().trim());
			params.put("address", db_submit_et_address.getText().toString().trim());
			params.put("branchId", village.branchId);
			post(this, SystemConfig.saveOrder, params, succeeded(this));
			break;
		}
	}

	/** Why a contact form is not sent yet, or null. */
	static String refusal(EditText name, EditText tel, Village village, EditText address) {
		if (name.getText().toString().trim().equals("")) {
			return "请输入姓名";
		}
		if (tel.getText().toString().trim().equals("")) {
			return "请输入手机号码";
		}
		// Only an 11-digit number starting with 1 passes. Spaces around it were already trimmed.
		if (!tel.getText().toString().trim().matches("1\\d{10}")) {
			return "手机号码不正确";
		}
		// branchId 0 means nothing has been picked; only Village.picked sets it.
		if (village.branchId == 0) {
			return "请选择小区";
		}
		return address.getText().toString().trim().equals("") ? "请输入详细地址" : null;
	}

	/** What a successful save does: the success page with the agent the server assigned. */
	static Done succeeded(final BaseActivity activity) {
		return new Done() {
			@Override
			public void reply(Share share) {
				Intent intent = new Intent(activity, DBManageSucceedActivity.class);
				// Both values are read from the reply's message map; a missing key becomes the
				// text "null".
				intent.putExtra("adminName", share.getMessage().get("adminName") + "");
				intent.putExtra("adminTel", share.getMessage().get("adminTel") + "");
				activity.startActivity(intent);
				// Finishing the form means leaving the success page does not return to the
				// filled-in fields.
				activity.finish();
			}
		};
	}

	/**
	 * Callback for successful replies only; failures are handled inside post and never reach it.
	 */
	interface Done {
		void reply(Share share);
	}

	/**
	 * Posts a form behind a progress dialog and hands a successful reply to done on the main thread; a refusal is
	 * shown, and a lost session signs the user out, as the other broadband screens do.
	 */
	static void post(final BaseActivity activity, String url, Map<String, Object> params, final Done done) {
		// Each call makes its own non-cancelable dialog, and the reply dismisses it first in every
		// branch.
		final xDialog progressDialog = new xDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new HttpRequest(activity).setPost(url, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(final int code, final String value) {
				// runOnUiThread lets the reply touch views and dialogs whichever thread delivers
				// the callback.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						// Only code 3 with a non-empty body is parsed; any other code or an empty
						// body gives the generic toast.
						Share share = code == 3 && !value.equals("") ? new Gson().fromJson(value, Share.class) : null;
						if (share == null) {
							Toast.makeText(activity, "服务器开小差了", Toast.LENGTH_SHORT).show();
						} else if (share.getSuccess()) {
							done.reply(share);
						} else {
							if (share.getReason() != null && !share.getReason().equals("")) {
								Toast.makeText(activity, share.getReason(), Toast.LENGTH_SHORT).show();
							}
							// overdue 2 calls signOutLogIn, 1 keeps the session, and any other
							// value calls signOut.
							if (share.getOverdue() == 2) {
								signOutLogIn(activity);
							} else if (share.getOverdue() != 1) {
								signOut(activity);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * The community field of the broadband forms: picked step by step (community, phase, building) from
	 * getCommunityList; the pick fills the address field from getAddressById for the user to complete.
	 */
	static class Village {
		final BaseActivity activity;
		final TextView village;
		final EditText address;
		int branchId;

		Village(BaseActivity activity, TextView village, EditText address) {
			this.activity = activity;
			this.village = village;
			this.address = address;
		}

		void pick() {
			post(activity, SystemConfig.getCommunityList, new HashMap<String, Object>(), new Done() {
				@Override
				public void reply(Share share) {
					// The top level starts with an empty path, so its dialog gets the default
					// title.
					choose("", (List<Map<String, Object>>) share.getMessage().get("communityList"));
				}
			});
		}

		void choose(final String path, final List<Map<String, Object>> branches) {
			// An empty level at any depth shows a toast and leaves the current pick and branchId
			// as they were.
			if (branches == null || branches.isEmpty()) {
				Toast.makeText(activity, "暂无可选的小区", Toast.LENGTH_SHORT).show();
				return;
			}
			String[] names = new String[branches.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = branches.get(i).get("branchName") + "";
			}
			new AlertDialog.Builder(activity).setTitle(path.equals("") ? "选择小区" : path).setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Map<String, Object> branch = branches.get(which);
					List<Map<String, Object>> below = (List<Map<String, Object>>) branch.get("branchList");
					if (below != null && !below.isEmpty()) {
						// Names are appended without a separator, so picking "A", then "B", then
						// "C" builds "AB" and then "ABC".
						choose(path + branch.get("branchName"), below);
					} else {
						// A branch without children is the pick. Gson reads untyped JSON numbers
						// as Double, so the id goes through Number.
						picked(path + branch.get("branchName"), ((Number) branch.get("id")).intValue());
					}
				}
			}).show();
		}

		void picked(String name, int id) {
			village.setText(name);
			// branchId is set before the address request, so the pick stands even if that request
			// fails.
			branchId = id;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			post(activity, SystemConfig.getAddressById, params, new Done() {
				@Override
				public void reply(Share share) {
					address.setText(share.getMessage().get("address") + "");
					// The cursor goes to the end so the user can append the rest of the address.
					address.setSelection(address.length());
				}
			});
		}
	}
}
