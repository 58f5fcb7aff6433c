/*
 * Loads the rooms and the caller's latest application for lock access with kind 1, and submits
 * with kind 2. One handler branches on arg1 to fill the spinner or to confirm and go back. The
 * spinner adapter is built from rooms in the same order, so the selected position indexes rooms
 * directly. make decides which name fields show, whose name and phone are sent, and which lock
 * screen back returns to.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.prirarel.DateTimePickDialogUtil;
import com.tw.prirarel.xDialog;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.LockQuery;
import com.tw.welrolor.Share;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 申请开锁权限：a time window in a machine room (saveUserLock). Extra "make": "true" (from the lock screen)
 * applies for oneself, "false" (from an operator's screen) for the construction user whose name and phone are
 * entered. The rooms come from queryRooomByUser with the caller's latest application for lock access, which the
 * data button opens in IntelligentizeApproveActivity (a rejected one to be sent again).
 */
public class IntelligentizeApplicationActivity extends BaseActivity {

	@EOnClick @EViewById private Button sy_znyj_bt_return, sy_znyj_bt_add, znyj_bt_submit;
	@EViewById private LinearLayout linear_dianxin, linear_tongwang;
	@EViewById private EditText znyj_et_name, znyj_et_tel, znyj_et_reason;
	@EViewById private Spinner spinner;
	@EOnClick @EViewById private LinearLayout linear_start, linear_end;	//选择开始、结束时间
	@EViewById private TextView tv_data_start, tv_data_end;

	/**
	 * Set from the "make" extra. Every check compares with "false", so any other value acts like
	 * "true".
	 */
	String make = "";
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	public xDialog progressDialog;
	List<LockQuery.MessageEntity.LockRoomVOsEntity> rooms = new ArrayList<LockQuery.MessageEntity.LockRoomVOsEntity>();
	/**
	 * Null until the kind 1 reply arrives. The data button reads it to decide whether to prefill
	 * the next screen.
	 */
	Map<String, Object> checkUser;	//最近一次资料申请

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_intelligentize_application;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		make = getIntent().getStringExtra("make");
		linear_dianxin.setVisibility(make.equals("false") ? View.GONE : View.VISIBLE);
		linear_tongwang.setVisibility(make.equals("false") ? View.VISIBLE : View.GONE);
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		// The dialog is shown before the room load, and the handler dismisses it on any reply.
		progressDialog.show();
		post(SystemConfig.queryRooomByUser, new HashMap<String, Object>(), 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sy_znyj_bt_return:
			back();
			break;
		case R.id.sy_znyj_bt_add:	//资料申请，被拒绝的修改后再提交
			Intent intent = new Intent(this, IntelligentizeApproveActivity.class);
			// Only a checkOrder equal to the string "2" sends the stored values, opening the next
			// screen prefilled; otherwise it opens blank.
			if (checkUser != null && "2".equals(checkUser.get("checkOrder"))) {
				intent.putExtra("make", "false");
				// number turns the Double that Gson gives for a JSON number into an integer
				// string, for example 5.0 into "5".
				intent.putExtra("id", number(checkUser.get("id")));
				intent.putExtra("reason", "" + checkUser.get("failReason"));
				intent.putExtra("name", "" + checkUser.get("realName"));
				intent.putExtra("tel", "" + checkUser.get("tel"));
				intent.putExtra("card", "" + checkUser.get("IDCard"));
				intent.putExtra("type", number(checkUser.get("type")));
			} else {
				intent.putExtra("make", "true");
			}
			startActivity(intent);
			break;
		case R.id.linear_start:
		case R.id.linear_end:
			// The current time is handed to the picker as its starting value, and the picker
			// writes into the tapped field.
			String now = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
			new DateTimePickDialogUtil(this, now).dateTimePicKDialog(v.getId() == R.id.linear_start ? tv_data_start : tv_data_end);
			break;
		case R.id.znyj_bt_submit:
			submit();
			break;
		}
	}

	private void submit() {
		// For "true" the logged-in user's stored name and phone are used, and the name and phone
		// fields are hidden.
		String name = make.equals("false") ? znyj_et_name.getText().toString().trim() : InformationConfig.relname;
		String tel = make.equals("false") ? znyj_et_tel.getText().toString().trim() : InformationConfig.tel;
		String reason = znyj_et_reason.getText().toString().trim();
		long start = time(tv_data_start), end = time(tv_data_end);
		// The checks run in order and only the first failure is shown. For example, a start and
		// end both at 10:00 gives end <= start and the ordering message.
		String refusal = rooms.isEmpty() ? "暂无机房数据" : name.equals("") ? "请填写姓名"
				: !IntelligentizeApproveActivity.isMobileNO(tel) ? "手机号码不正确" : start == 0 ? "请选择开始时间"
				: end == 0 ? "请选择结束时间" : end <= start ? "结束时间须晚于开始时间" : reason.equals("") ? "请填写申请理由" : null;
		if (refusal != null) {
			Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// rooms is known to be non-empty here, and the spinner position matches its order.
		params.put("roomId", rooms.get(spinner.getSelectedItemPosition()).getId());
		params.put("tel", tel);
		params.put("realName", name);
		// Start and end are sent as epoch milliseconds, as time returns them.
		params.put("startTime", start);
		params.put("endTime", end);
		params.put("reason", reason);
		progressDialog.show();
		post(SystemConfig.saveUserLock, params, 2);
	}

	/** The picked "yyyy-MM-dd HH:mm" as epoch ms, 0 while none is picked. */
	private long time(TextView view) {
		try {
			// parse reads from the start of the text; text that does not match gives 0, which
			// submit treats as not picked.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(view.getText().toString()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String number(Object value) {
		// A non-number, including null, is kept as its text, so a missing value becomes "null".
		return value instanceof Number ? "" + ((Number) value).intValue() : "" + value;
	}

	/** Back to the lock screen it came from, which finished when it opened this one. */
	private void back() {
		Intent intent = new Intent(this, make.equals("false") ? IntelligentizeOpenLockActivity.class : IntelligentizeLockActivity.class);
		intent.putExtra("flag", "true");
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		finish();
	}

	private void post(String url, Map<String, Object> params, final int kind) {
		request.setPost(url, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				// arg1 carries kind, so the single handler can tell the room load (1) from the
				// submission (2).
				message.arg1 = kind;
				message.what = code;
				message.obj = msg;
				handler.sendMessage(message);
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == HttpRequest.SERVER_FAILED) {
				Toast.makeText(IntelligentizeApplicationActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
			}
			// After the SERVER_FAILED toast it also returns here. Any non-reply code or an empty
			// body ends without further action.
			if (msg.what != HttpRequest.REPLY || msg.obj == null || msg.obj.toString().equals("")) {
				return;
			}
			// The body is parsed as Share for success and reason, and again below as LockQuery for
			// the room list.
			Share share = gson.fromJson(msg.obj.toString(), Share.class);
			if (!share.getSuccess()) {
				if (share.getReason() != null && !share.getReason().equals("")) {
					Toast.makeText(IntelligentizeApplicationActivity.this, share.getReason(), Toast.LENGTH_SHORT).show();
				}
				if (share.getOverdue() == 2) {
					signOutLogIn(IntelligentizeApplicationActivity.this);
				} else if (share.getOverdue() != 1) {
					signOut(IntelligentizeApplicationActivity.this);
				}
			} else if (msg.arg1 == 1) {	//机房列表
				// Clearing before addAll makes a reload replace the list rather than append to it.
				rooms.clear();
				List<LockQuery.MessageEntity.LockRoomVOsEntity> list = gson.fromJson(msg.obj.toString(), LockQuery.class).getMessage().getLockRoomVOs();
				if (list != null) {
					rooms.addAll(list);
				}
				List<String> names = new ArrayList<String>();
				for (LockQuery.MessageEntity.LockRoomVOsEntity room : rooms) {
					names.add(room.getRoom_name());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(IntelligentizeApplicationActivity.this,
						android.R.layout.simple_spinner_item, names);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				checkUser = (Map<String, Object>) share.getMessage().get("checkUserVO");
				// The button label changes only on this branch; otherwise it keeps its layout
				// text.
				if (checkUser != null && "2".equals(checkUser.get("checkOrder"))) {
					sy_znyj_bt_add.setText("修改资料");
				}
			} else {	//提交成功
				Toast.makeText(IntelligentizeApplicationActivity.this, "申请已提交，请等待审核", Toast.LENGTH_SHORT).show();
				// After a successful submission the user goes back to the lock screen chosen by
				// make.
				back();
			}
		}
	};
}
