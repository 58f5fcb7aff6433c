/*
 * Shows the emergency unlocking screen. On start it asks the server whether the user has any lock
 * orders. If so it reveals the room spinner and list, loads the rooms the user may enter, and then
 * loads the time windows for the first room. Every HTTP callback posts a Message whose arg1 says
 * which request it answers (1 rooms, 2 time windows, 3 auth code, 4 order check, 5 open record)
 * and whose what is the HTTP result, and one handler dispatches on both. The submit button
 * requests an auth code with mark "true"; the handler then passes that code to
 * GoPlusManager.openLock over BLE and reports the outcome to the server through saveOpenRecord.
 * The string fields mark, check, flag and flag_two decide which follow-up call each reply
 * triggers.
 */
package com.sz.tongwang.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorbevio.locker.GoPlusBleCallback;
import cn.lorbevio.locker.GoPlusManager;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.LockOpen;
import com.tw.welrolor.LockQuery;
import com.tw.welrolor.LockQuery.MessageEntity.LockRoomVOsEntity;
import com.tw.welrolor.Share;
import com.tw.welrolor.ZNYJLock;
import com.tw.welrolor.ZNYJLock.MessageEntity.UserLockVOsEntity.ListEntity;
import com.tw.prirarel.myDialog;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xDialogLock;
import com.tw.prirarel.xDialogLockTwo;
import com.tw.prirarel.xlistview.XListView;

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
 * 智能应急界面
 * **/
public class IntelligentizeLockActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Three sections switched by the order-check reply: linear_one is shown when the user has no
	 * order, and linear_two and linear_three when they do.
	 */
	@EViewById
	private LinearLayout linear_one, linear_two, linear_three;

	/**
	 * Pull-to-refresh list of time windows for the chosen room; this activity is its listener, so
	 * pulling calls onRefresh or onLoadMore.
	 */
	@EViewById
	private XListView xListView;
	
	Spinner spinner;
	
	/**
	 * Injected and routed to onClick by annotation; the handler also restyles znyj_bt_submit to
	 * enable or block one-key unlocking.
	 */
	@EOnClick
	@EViewById
	private Button sy_znyj_bt_return, znyj_bt_check, znyj_bt_submit,sy_znyj_bt_add;

	/**
	 * Rows drawn by MyAdapter: cleared when page 1 arrives and appended for later pages.
	 */
	private List<ListEntity> listItem = new ArrayList<ListEntity>();// 数据集合
	private MyAdapter myAdapter;// 适配器
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	/**
	 * Rooms from the room reply. In the "false" flag mode, the room matching relname is removed
	 * from this list while the arrays are filled.
	 */
	List<LockRoomVOsEntity> list = new ArrayList<LockRoomVOsEntity>();

	/**
	 * Page to request next. It is set to 1 before a fresh query and incremented after each
	 * non-empty page, so it ends one past the last page received.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	String selectedRoom = "";
	String selectedRoomId = "";
	/**
	 * lock_no is the lock of the selected room. authCode holds the last auth code the server
	 * returned and is passed to the BLE open call.
	 */
	String lock_no = "", authCode = "";
	/**
	 * "true" when the pending auth-code request came from the submit button, so its reply goes on
	 * to open the lock; "false" means the code is only fetched and stored.
	 */
	String mark = "";
	/**
	 * Integer form of selectedRoomId; 0 marks "no real room" and makes the check button refuse.
	 */
	int roomId = 0;
	/**
	 * progressDialog covers network waits, lockDialog covers a BLE unlock in progress, and
	 * resultDialog shows the unlock outcome.
	 */
	public xDialog progressDialog;
	public xDialogLock lockDialog;
	public xDialogLockTwo resultDialog;
	ArrayAdapter<String> adapter;
	/**
	 * Parallel arrays that share the spinner index: room names, room ids as strings, and lock
	 * numbers. Until the rooms arrive roomIds holds the no-room placeholder "0".
	 */
	String[] roomNames , roomIds = { "0" },lockNos;
	/**
	 * flag comes from the launching intent and picks the room order: "true" keeps server order,
	 * "false" puts the relname room first. The check button sets flag_two to "false" so the next
	 * time-window reply requests one auth code; that reply then clears it.
	 */
	String flag = "",flag_two = "";
	/**
	 * onLoadMore sets this to "false" so the following time-window reply only appends rows; that
	 * reply then resets it to empty.
	 */
	String check = "";
	AlertDialog myDialog;
	GoPlusManager mGoPlusManager;
	/**
	 * Outcome of the last BLE open ("true", "false" or empty). Together with lasttime it blocks
	 * repeat submit presses for 5000 ms.
	 */
	String lastOpenResult = "";
	Intent intent;
	long lasttime = 0;
	/**
	 * Written by getView for each row it binds; endMillis then decides whether that row is drawn
	 * as expired.
	 */
	long startMillis;
	long endMillis;
	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// If there are no extras, the NullPointerException is caught and flag keeps its empty
		// default.
		Bundle bundle = getIntent().getExtras();
		
		try {
			flag = bundle.getString("flag");
		} catch (Exception e) {
			e.printStackTrace();
		}
		myAdapter = new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		xListView.setXListViewListener(this);
		// Load-more stays off until a time-window reply reports more pages.
		xListView.setPullLoadEnable(false);
		progressDialog = new xDialog(IntelligentizeLockActivity.this);
		lockDialog = new xDialogLock(IntelligentizeLockActivity.this);
		resultDialog = new xDialogLockTwo(IntelligentizeLockActivity.this);
		// Neither dialog can be cancelled by the user; the busy dialog stays up until a reply
		// dismisses it.
		lockDialog.setCancelable(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Starts the reply chain. Replies are handled through the handler on this thread's looper,
		// so mGoPlusManager is set before any of them runs.
		checkHaveOrder();	
		mGoPlusManager = GoPlusManager.getInstance();
		mGoPlusManager.init(this);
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
		return R.layout.activity_intelligentize_lock;
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sy_znyj_bt_return:
			IntelligentizeLockActivity.this.overridePendingTransition(
					R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		case R.id.znyj_bt_submit:
			// For 5000 ms after a successful open, a press only shows a dialog whose confirm
			// button leaves the screen, and the break skips a new request. Example: open at t,
			// press at t+3000 gives the dialog; press at t+6000 requests a new code.
			if (lastOpenResult.equals("true")) {
				if (System.currentTimeMillis() < lasttime + 5000) {
					myDialog = new myDialog().mydialogupdate(this, "门锁已打开", "确定");
					myDialog.show();
					myDialog.getWindow().findViewById(R.id.bt_true)
							.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									myDialog.dismiss();
									IntelligentizeLockActivity.this.overridePendingTransition(R.anim.slide_left_in,
											R.anim.slide_left_out);
									finish();
								}
							});
					myDialog.getWindow().findViewById(R.id.bt_false)
							.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									myDialog.dismiss();

								}
							});
					break;
				}

			} else {
				// The same gate after a failed open: for 5000 ms further presses are refused with
				// a dialog instead of a request.
				if (lastOpenResult.equals("false")) {
					if (System.currentTimeMillis() < lasttime + 5000) {
						myDialog = new myDialog().mydialogupdate(this, "操作频繁，请3秒后再开锁", "确定");
						myDialog.show();
						myDialog.getWindow().findViewById(R.id.bt_true)
								.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										myDialog.dismiss();
										IntelligentizeLockActivity.this.overridePendingTransition(R.anim.slide_left_in,
												R.anim.slide_left_out);
										finish();
									}
								});
						myDialog.getWindow().findViewById(R.id.bt_false)
								.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										myDialog.dismiss();

									}
								});
						break;
					}
				} else {
					if (lastOpenResult.equals("")) {

					}
				}
			}
			// Tells the auth-code reply to go on to openLock. lock_no is empty until the spinner
			// fires or a time-window reply fills it from lockNos[0].
			mark = "true";		
			if(lock_no.equals("")) {
				Toast.makeText(this, "请重新选择门锁", Toast.LENGTH_SHORT).show();
			}else {
				lockDialog.show();
				// The user's tel is sent both as account and as mobile; the id card field is sent
				// empty.
				requestAuthCode(InformationConfig.tel, lock_no, InformationConfig.relname,
						InformationConfig.tel, "");			
			}	

			break;
		case R.id.sy_znyj_bt_add:
			// Opens the application screen with extra "make" set to "true" and closes this one.
			intent = new Intent(this, IntelligentizeApplicationActivity.class);
			intent.putExtra("make", "true");
			IntelligentizeLockActivity.this.overridePendingTransition(
					R.anim.slide_left_in, R.anim.slide_left_out);
			startActivity(intent);
			finish();
			break;
		case R.id.znyj_bt_check:
			// Nothing has been picked in the spinner yet, so the first room is used. Index 0 always
			// exists: before the rooms arrive it is the no-room placeholder "0".
			if(selectedRoomId.equals("")) {
				selectedRoomId = roomIds[0];
				roomId = Integer.parseInt(selectedRoomId);
			}
			// selectedRoom is set only by the spinner listener. Example: before rooms arrive,
			// selectedRoomId becomes "0" and roomId 0, so the toast is shown.
			if(selectedRoom.equals("") || selectedRoom.equals("暂无数据") || selectedRoomId.equals("") || selectedRoomId.equals("0") || roomId == 0) {
				Toast.makeText(this, "暂无数据，请先申请权限", Toast.LENGTH_SHORT).show();
			}else {
				// Restarts at page 1. Because flag_two is "false", the reply requests an auth code
				// with mark "false", which refreshes the button and authCode without opening.
				pageNum = 1;
				progressDialog.show();
				if (!InformationConfig.tel.equals("")) {
					queryTimeWindows(InformationConfig.tel, roomId);
				}
				mark = "false";
				flag_two = "false";
			}
			
			break;
		}
	}

	/**
	 * Rebuilds the spinner from roomNames. Selection events keep selectedRoom, selectedRoomId and lock_no in
	 * step with the same index of the three arrays.
	 */
	private void upData() {
		spinner = (Spinner) findViewById(R.id.spinner);
		// 建立一个数组适配器
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, roomNames);
		// 设置简单布局模式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 把适配器加载到列表
		spinner.setAdapter(adapter);
		// 设置选项选择监听器
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Each selection rewrites the three fields from one index, so they always name the
				// same room.
				Log.e("DBDBDB", "dianj   ："+flag);
				selectedRoom = roomNames[pos];
				selectedRoomId = roomIds[pos];
				// upData runs only after real rooms have filled roomIds with numeric ids from
				// getId.
				roomId = Integer.parseInt(selectedRoomId);	
				lock_no = lockNos[pos];
						
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.e("DBDBDB", "dianj  333333 ：");
				
			}
		});
	}

	// 查询用户被授权机房列表
	public void queryRooms(String tel) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", tel);
		// The callback does no UI work; it wraps the result code and body in a Message, and arg1 1
		// routes it to the room branch.
		request.setPost(SystemConfig.queryViableRooomByUser, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message m = new Message();
				m.arg1 = 1;
				m.what = code;
				m.obj = msg;
				handler.sendMessage(m);
				Log.e("DBDBDB", "查询用户被授权机房列表："+msg);
			}
		});
	}

	// 查询授权机房时间列表
	public void queryTimeWindows(String tel, int roomId) {
		// pageNum and pageSize are read at call time, so callers set pageNum first; the reply is
		// routed as arg1 2.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", tel);
		params.put("roomId", roomId);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		request.setPost(SystemConfig.queryAllUserLockByTel, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message m = new Message();
				m.arg1 = 2;
				m.what = code;
				m.obj = msg;
				handler.sendMessage(m);
				Log.e("DBDBDB", "查询授权机房时间列表："+msg);
			}
		});
	}

	// 获取开门授权码接口
	public void requestAuthCode(String tel, String lock_no, String pwd_user_name, String pwd_user_mobile,
			String pwd_user_idcard) {
		// The reply comes back as arg1 3, and mark at that moment decides whether it opens the
		// lock.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", tel);
		params.put("lock_no", lock_no);
		params.put("pwd_user_name", pwd_user_name);
		params.put("pwd_user_mobile", pwd_user_mobile);
		params.put("pwd_user_idcard", pwd_user_idcard);
		Log.e("DBDBDB", "上传 开门授权码："+params);
		request.setPost(SystemConfig.authCode, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message m = new Message();
				m.arg1 = 3;
				m.what = code;
				m.obj = msg;
				handler.sendMessage(m);
				// 响应中含开门授权码，只记录状态码
				Log.e("DBDBDB", "获取开门授权码："+code);
			}
		});
	}

	// 查看是否有开锁列表
	public void checkHaveOrder() {
		// Sends no parameters; the reply comes back as arg1 4 and decides which layout sections
		// are shown.
		Map<String, Object> params = new HashMap<String, Object>();
		request.setPost(SystemConfig.checkHaveOrder, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message m = new Message();
				m.arg1 = 4;
				m.what = code;
				m.obj = msg;
				handler.sendMessage(m);
				Log.e("DBDBDB", "查看是否有开锁列表 数据："+msg);
			}
		});
	}

	// 开锁失败反馈记录接口
	public void saveOpenRecord(String user_name, String user_mobile, String lock_no, String type, String reason,
			String timeApp) {
		// op_way is always 0. type is "Y" on success and "N" on failure, and timeApp is epoch
		// milliseconds as a string. The reply is arg1 5.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("op_way", 0);
		params.put("lock_no", lock_no);
		params.put("user_name", user_name);
		params.put("user_mobile", user_mobile);
		params.put("type", type);
		params.put("reason", reason);
		params.put("timeApp", timeApp);
		request.setPost(SystemConfig.saveOpenLockHisError, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message m = new Message();
				m.arg1 = 5;
				m.what = code;
				m.obj = msg;
				handler.sendMessage(m);
				Log.e("DBDBDB", "开锁失败反馈记录 数据："+msg);
			}
		});
	}

	/**
	 * Called first for every handled message, so any refresh or load-more spinner stops whichever
	 * reply arrives.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("deprecation")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			onLoad();
			switch (msg.what) {
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (msg != null) {
						if (msg.obj != null && !msg.obj.toString().equals("")) {
							LockQuery share = gson.fromJson((String) msg.obj, LockQuery.class);
							if (share.isSuccess()) {
								try {
									if (share.getMessage().getLockRoomVOs() != null && share.getMessage().getLockRoomVOs().size() > 0) {
										// The arrays are sized from list before the "false" branch
										// removes a room, so there is still one slot for every
										// room.
										list.addAll(share.getMessage().getLockRoomVOs());
										roomNames = new String[list.size()];
										roomIds = new String[list.size()];
										lockNos = new String[list.size()];
										if (flag.equals("true")) {
											for (int i = 0; i < list.size(); i++) {										
													roomNames[i] = list.get(i).getRoom_name();
													roomIds[i] = ""+list.get(i).getId();
													lockNos[i] = ""+list.get(i).getLock_no();
												}
										} else {
											// The room whose name equals InformationConfig.relname
											// is written to index 0 and removed from list. The
											// remaining rooms then fill the rest in order, from index 1
											// only when a room was moved to 0.
											if (flag.equals("false")) {
												for (int i = 0; i < list.size(); i++) {
													if (InformationConfig.relname.equals(list.get(i).getRoom_name())) {
														roomNames[0] = list.get(i).getRoom_name();
														roomIds[0] = ""+list.get(i).getId();
														lockNos[0] = ""+list.get(i).getLock_no();
														list.remove(i);
													}
												}
												// Example: 3 rooms, one named relname. It goes to
												// index 0 and is removed, leaving 2, so first = 3 -
												// 2 = 1 and the others fill 1 and 2. With no match,
												// first is 0.
												int first = roomNames.length - list.size();
												for (int i = 0; i < list.size(); i++) {
													roomNames[i + first] = list.get(i).getRoom_name();
													roomIds[i + first] = ""+list.get(i).getId();
													lockNos[i + first] = ""+list.get(i).getLock_no();
												}
											}
										}	
										upData();
										// Automatically loads time windows for index 0, the room
										// shown first in the spinner.
										queryTimeWindows(InformationConfig.tel, Integer.parseInt(roomIds[0]));
									} else {
										// With no rooms, the placeholders keep index 0 valid and
										// id "0" makes the check button refuse; the spinner is not
										// rebuilt.
										roomNames = new String[] { "暂无数据" };
										roomIds = new String[] { "0" };
										lockNos = new String[] { "暂无数据" };
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// Failure handling repeated in every branch: the server reason is
								// toasted, overdue 1 keeps the user here, 2 calls signOutLogIn,
								// and any other value calls signOut.
								if (share.getReason() != null && !share.getReason().toString().equals("")) {
									Toast.makeText(IntelligentizeLockActivity.this, share.getReason().toString(),
											Toast.LENGTH_SHORT).show();
								}
								if (share.getOverdue() != 1) {
									if (share.getOverdue() == 2) {
										signOutLogIn(IntelligentizeLockActivity.this);
									} else {
										signOut(IntelligentizeLockActivity.this);
									}
								}
							}
						}
					}
					break;
				case 2:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (msg != null) {
						if (msg.obj != null && !msg.obj.toString().equals("")) {
							ZNYJLock share = gson.fromJson((String) msg.obj, ZNYJLock.class);
							if (share.isSuccess()) {
								try {
									if (share.getMessage().getUserLockVOs().getList() != null && share.getMessage().getUserLockVOs().getList().size() > 0) {
										// A fresh query replaces the rows, while later pages are
										// appended below.
										if (pageNum == 1) {
											listItem.clear();
										}
										for (int i = 0; i < share.getMessage().getUserLockVOs().getList().size(); i++) {
											listItem.add(share.getMessage().getUserLockVOs().getList().get(i));
										}
										pageNum++;
										
										// A load-more reply consumes check and skips the auth-code
										// step. Otherwise mark becomes "false", so any auth reply
										// only stores the code, and lock_no falls back to the
										// first room's lock.
										if(check.equals("false")) {
											check = "";
										}else {
											mark = "false";
											if(lock_no.equals("")) {
												lock_no = lockNos[0];
											}
											// flag_two is set only by the check button, so only
											// that path requests an auth code here, and only once.
											if(flag_two.equals("false")) {
												requestAuthCode(InformationConfig.tel, lock_no, InformationConfig.relname,
														InformationConfig.tel, "");
												flag_two = "";
											}
											if (flag.equals("true")) {
												
											} else {
												if(flag.equals("false")) {
													
												}
											}	
										}
									
									} else {
										// An empty page clears the rows and blocks the submit
										// button with the no-permission label.
										if(share.getMessage().getUserLockVOs().getList() == null || share.getMessage().getUserLockVOs().getList().size() == 0) {
											listItem.clear();
											Toast.makeText(IntelligentizeLockActivity.this, "暂无授权时限数据", Toast.LENGTH_SHORT).show();
											znyj_bt_submit.setBackgroundResource(R.color.bt_lock);
											znyj_bt_submit.setTextColor(getResources().getColor(R.color.login_botton));
											znyj_bt_submit.setClickable(false);
											znyj_bt_submit.setText("一键开锁  (没有权限)");
										}		
									}
									myAdapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Example: with 3 pages, after page 2 pageNum is 3, and 3 >= 3
								// keeps load-more on; after page 3 pageNum is 4, so it turns off.
								if (share.getMessage() == null || share.getMessage().getUserLockVOs() == null || share.getMessage().getUserLockVOs().getPages() == 1) {
									xListView.setPullLoadEnable(false);
								} else {
									if (share.getMessage().getUserLockVOs().getPages() >= pageNum) {
										xListView.setPullLoadEnable(true);
									} else {
										xListView.setPullLoadEnable(false);
									}
								}
							} else {
								if (share.getReason() != null && !share.getReason().toString().equals("")) {
									Toast.makeText(IntelligentizeLockActivity.this, share.getReason().toString(),
											Toast.LENGTH_SHORT).show();
								}
								if (share.getOverdue() != 1) {
									if (share.getOverdue() == 2) {
										signOutLogIn(IntelligentizeLockActivity.this);
									} else {
										signOut(IntelligentizeLockActivity.this);
									}
								}
							}
						}
					}
					break;
				case 3:
					if (msg != null) {
						if (msg.obj != null && !msg.obj.toString().equals("")) {
							LockOpen share = gson.fromJson((String) msg.obj, LockOpen.class);
							if (share.isSuccess()) {
								// A granted auth code re-enables the submit button that a refusal
								// or empty page had blocked.
								znyj_bt_submit.setBackgroundResource(R.color.login_wangjimima);
								znyj_bt_submit.setTextColor(getResources().getColor(R.color.white));
								znyj_bt_submit.setClickable(true);
								znyj_bt_submit.setText("一键开锁");
								try {
									// When the reply carries no code, the previous authCode is
									// kept.
									if (share.getMessage().getResult().getData().getAuth_code() != null) {
										authCode = share.getMessage().getResult().getData().getAuth_code();
									}
									// Only a submit press sets mark to "true"; auth replies from
									// the check or time-window path stop here with the code
									// stored.
									if (mark.equals("true")) {
										mGoPlusManager.openLock(IntelligentizeLockActivity.this,
												authCode, new GoPlusBleCallback() {

													@Override
													public void onCode(String code, String msg) {
														// The BLE result is moved to the UI thread because
														// it touches dialogs, fields and new requests.
														IntelligentizeLockActivity.this
																.runOnUiThread(new Runnable() {

															@SuppressWarnings("deprecation")
															@Override
															public void run() {
																if (progressDialog != null) {
																	progressDialog.dismiss();
																}
																if (lockDialog != null) {
																	lockDialog.dismiss();
																}
																// Success is recognised by code HH0000 or the
																// success text. It starts the 5000 ms gate and saves
																// a "Y" record for lock_no.
																if (code.equals("HH0000")
																		|| msg.equals("开门成功！")) {
																	lastOpenResult = "true";
																	lasttime = System.currentTimeMillis();
																	String time = "" + new Date().getTime();
																	saveOpenRecord(InformationConfig.relname,
																			InformationConfig.tel, lock_no, "Y",
																			"开锁成功", time);
																	resultDialog.show();
																	resultDialog.view("true");
																	resultDialog.setCancelable(true);
																	
																} else {
																	// When Bluetooth is off, only the dialogs are
																	// closed; lastOpenResult is left alone, so the next
																	// press is not gated.
																	if (code.equals("BLE00006")
																			|| msg.equals("蓝牙未开启！")) {
																	} else {
																		lastOpenResult = "false";
																		lasttime = System.currentTimeMillis();
																		resultDialog.show();
																		// BLE00001, BLE00002 and BLE00004 show view
																		// "false_one", NET00001 and NET00002 show
																		// "false_two", and any other code shows "false".
																		if (code.equals("BLE00001")
																				|| code.equals("BLE00002")
																				|| code.equals("BLE00004")) {
																			resultDialog.view("false_one");
																		} else {
																			if (code.equals("NET00002")
																					|| code.equals("NET00001")) {
																				resultDialog.view("false_two");
																			} else {
																				resultDialog.view("false");
																			}
																		}
																		resultDialog.setCancelable(true);
																		String time = "" + new Date().getTime();
																		// The failure record names lock_no when flag is
																		// "true" and InformationConfig.rellock when flag is
																		// "false"; any other flag sends no record.
																		if (flag.equals("true")) {
																			saveOpenRecord(InformationConfig.relname,
																					InformationConfig.tel, lock_no, "N",
																					msg, time);
																		} else {
																			if (flag.equals("false")) {
																				saveOpenRecord(InformationConfig.relname,
																						InformationConfig.tel,
																						InformationConfig.rellock, "N", msg, time);
																			}
																		}
																	}
																}
																Log.e("eeeee", "code = " + code + " msg =" + msg);
															}
														});
													}

												});

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// A refused auth code blocks the submit button and closes both
								// dialogs.
								znyj_bt_submit.setBackgroundResource(R.color.bt_lock);
								znyj_bt_submit.setTextColor(getResources().getColor(R.color.login_botton));
								znyj_bt_submit.setClickable(false);
								znyj_bt_submit.setText("一键开锁  (没有权限)");
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								if (lockDialog != null) {
									lockDialog.dismiss();
								}
								if (share.getReason() != null && !share.getReason().toString().equals("")) {
									Toast.makeText(IntelligentizeLockActivity.this, share.getReason().toString(),
											Toast.LENGTH_SHORT).show();
								}
								if (share.getOverdue() != 1) {
									if (share.getOverdue() == 2) {
										signOutLogIn(IntelligentizeLockActivity.this);
									} else {
										signOut(IntelligentizeLockActivity.this);
									}
								}
							}
						}
					}
					break;
				case 4:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (msg != null) {
						if (msg.obj != null && !msg.obj.toString().equals("")) {
							Share share = gson.fromJson((String) msg.obj, Share.class);
							if (share.getSuccess()) {
								try {
									if (share.getMessage().get("isH") != null) {
										// "isH" is read via
										// string concatenation, so a Boolean or a String value
										// both compare as "true" or "false".
										String haveOrder = share.getMessage().get("isH") + "";
										// Only "true" reveals the lock sections and loads rooms;
										// "false" shows the no-order section, and any other value
										// leaves the layout unchanged.
										if (haveOrder.equals("true")) {
											linear_one.setVisibility(View.GONE);
											linear_two.setVisibility(View.VISIBLE);
											linear_three.setVisibility(View.VISIBLE);
											progressDialog.show();
											queryRooms(InformationConfig.tel);
										} else {
											if (haveOrder.equals("false")) {
												linear_one.setVisibility(View.VISIBLE);
												linear_two.setVisibility(View.GONE);
												linear_three.setVisibility(View.GONE);
												
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								if (share.getReason() != null && !share.getReason().toString().equals("")) {
									Toast.makeText(IntelligentizeLockActivity.this, share.getReason().toString(),
											Toast.LENGTH_SHORT).show();
								}
								if (share.getOverdue() != 1) {
									if (share.getOverdue() == 2) {
										signOutLogIn(IntelligentizeLockActivity.this);
									} else {
										signOut(IntelligentizeLockActivity.this);
									}
								}
							}
						}
					}
					break;
				case 5:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (msg != null) {
						if (msg.obj != null && !msg.obj.toString().equals("")) {
							// This reply matters only for session expiry; the success and reason
							// branches do nothing else.
							Share share = gson.fromJson((String) msg.obj, Share.class);
							if (share.getSuccess()) {
								
							} else {
								if (share.getReason() != null && !share.getReason().toString().equals("")) {
									
								}
								if (share.getOverdue() != 1) {
									if (share.getOverdue() == 2) {
										signOutLogIn(IntelligentizeLockActivity.this);
									} else {
										signOut(IntelligentizeLockActivity.this);
									}
								}
							}
						}
					}
					break;
				}
				break;
			// On server failure both dialogs are closed and nothing is retried.
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(IntelligentizeLockActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (lockDialog != null) {
					lockDialog.dismiss();
				}
				break;
			}
		}

	};

	@Override
	public void onRefresh() {
		// Uses the same first-room fallback as the check button. check stays empty, so the reply
		// refreshes mark and lock_no but requests a code only if flag_two is still "false".
		pageNum = 1;
		 if(selectedRoomId.equals("")) {
			selectedRoomId = roomIds[0];
			roomId	= Integer.parseInt(selectedRoomId);
		}	
		progressDialog.show();
		queryTimeWindows(InformationConfig.tel, roomId);
	}

	@Override
	public void onLoadMore() {
		// pageNum is not reset, so the next page is fetched. check "false" makes the reply append
		// rows without touching mark or lock_no.
		check = "false";
		if(selectedRoomId.equals("")) {
			selectedRoomId = roomIds[0];
			roomId	= Integer.parseInt(selectedRoomId);
		}
		progressDialog.show();
		queryTimeWindows(InformationConfig.tel, roomId);
	}

	/**
	 * Reads listItem directly, so the handler calls notifyDataSetChanged after each change to it.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Row views are looked up once per inflated row and kept in the tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.layout_lock_one, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.linear_item = (LinearLayout) convertView.findViewById(R.id.linear);
				holder.reason_linear = (LinearLayout) convertView.findViewById(R.id.reason_linear);
				holder.start_date = (TextView) convertView.findViewById(R.id.tv_data_start);
				holder.start_time = (TextView) convertView.findViewById(R.id.tv_time_start);
				holder.end_date = (TextView) convertView.findViewById(R.id.tv_data_end);
				holder.end_time = (TextView) convertView.findViewById(R.id.tv_time_end);
				holder.reason = (TextView) convertView.findViewById(R.id.tv_reason);
				holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
				holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// In the formatted "yyyy-MM-dd HH:mm:ss" string, characters 0–9 are the date and
				// 11–15 are hours and minutes.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if ((listItem.get(position).getStartTime() + "") != null) {
					startMillis = listItem.get(position).getStartTime();
					Date date = new Date(startMillis);
					String time = sdf.format(date);

					holder.start_date.setText(time.substring(0, 10));
					holder.start_time.setText(time.substring(11, 16));
				} else {
					holder.start_date.setText("暂无数据");
					holder.start_time.setText("暂无数据");
				}
				if ((listItem.get(position).getEndTime() + "") != null) {
					endMillis = listItem.get(position).getEndTime();
					Date date2 = new Date(endMillis);
					String time2 = sdf.format(date2);

					holder.end_date.setText(time2.substring(0, 10));
					holder.end_time.setText(time2.substring(11, 16));
				} else {
					holder.end_date.setText("暂无数据");
					holder.end_time.setText("暂无数据");
				}

				Date dateNow = new Date();
				// endMillis holds this row's end time, set just above; rows already ended are
				// drawn grey.
				if (endMillis < dateNow.getTime()) {
					holder.linear_item.setBackgroundResource(R.color.linear_lock);
					holder.start_date.setTextColor(getResources().getColor(R.color.login_botton));
					holder.start_time.setTextColor(getResources().getColor(R.color.login_botton));
					holder.end_date.setTextColor(getResources().getColor(R.color.login_botton));
					holder.end_time.setTextColor(getResources().getColor(R.color.login_botton));
					holder.tv_end.setTextColor(getResources().getColor(R.color.login_botton));
					holder.tv_start.setTextColor(getResources().getColor(R.color.login_botton));
				} else {
					holder.linear_item.setBackgroundResource(R.color.white);
					holder.start_date.setTextColor(getResources().getColor(R.color.login_dl));
					holder.start_time.setTextColor(getResources().getColor(R.color.login_dl));
					holder.end_date.setTextColor(getResources().getColor(R.color.login_dl));
					holder.end_time.setTextColor(getResources().getColor(R.color.login_dl));
					holder.tv_end.setTextColor(getResources().getColor(R.color.login_dl));
					holder.tv_start.setTextColor(getResources().getColor(R.color.login_dl));
				}

				// checkOrder "1" and "3" show the success icon, "2" shows the fail icon with the
				// reason row, and "4" or null shows the check icon.
				if (listItem.get(position).getCheckOrder() != null) {
					if (listItem.get(position).getCheckOrder().equals("1")) {
						holder.img.setImageResource(R.drawable.znyj_lock_succeed);
						holder.reason_linear.setVisibility(View.GONE);
					} else {
						if (listItem.get(position).getCheckOrder().equals("2")) {
							holder.img.setImageResource(R.drawable.znyj_lock_fail);
							holder.reason_linear.setVisibility(View.VISIBLE);
						} else {
							if (listItem.get(position).getCheckOrder().equals("3")) {
								holder.img.setImageResource(R.drawable.znyj_lock_succeed);
								holder.reason_linear.setVisibility(View.GONE);
							} else {
								if (listItem.get(position).getCheckOrder().equals("4")) {
									holder.img.setImageResource(R.drawable.znyj_lock_check);
									holder.reason_linear.setVisibility(View.GONE);
								}
							}
						}
					}
				} else {
					holder.img.setImageResource(R.drawable.znyj_lock_check);
					holder.reason_linear.setVisibility(View.GONE);
				}

				// An empty reason hides the reason row, even for a "2" row.
				if (listItem.get(position).getFailReason() != null
						&& !listItem.get(position).getFailReason().equals("")) {
					holder.reason.setText("原因说明：" + listItem.get(position).getFailReason());
				} else {
					holder.reason_linear.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's subviews; being static, it keeps no reference to the activity.
	 */
	static class ViewHolder {
		public LinearLayout  reason_linear,linear_item;
		public ImageView img;
		public TextView start_date, start_time, end_date, end_time;// 时间
		public TextView tv_start, tv_end, reason;
	}
}
