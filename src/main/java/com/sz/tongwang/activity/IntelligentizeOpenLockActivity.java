/*
 * Runs the lock screen for one signed-in user. It loads the rooms that user may open, and for the
 * chosen room it fetches time windows, the latest open records, push messages and, for managers,
 * the first pending access application. Every request method posts its parameters and forwards the
 * raw reply into the single handler, tagged by arg1, and the handler does all parsing and view
 * updates. Unlocking takes two steps: requestAuthCode fetches a code, then the case-3 reply passes
 * it to GoPlusManager.openLock over Bluetooth, and the outcome is reported back through
 * saveOpenRecord. The shared fields carry state between clicks and replies: the room arrays,
 * lock_no, mark, flag_two, manageId, checkOrderc and applicationEnd.
 */
package com.sz.tongwang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorbevio.locker.GoPlusBleCallback;
import cn.lorbevio.locker.GoPlusManager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.LockManage;
import com.tw.welrolor.LockOpen;
import com.tw.welrolor.LockQuery;
import com.tw.welrolor.Share;
import com.tw.welrolor.ZNYJLock;
import com.tw.welrolor.ZNYJLockRecord;
import com.tw.welrolor.ZNYJNewsRecord;
import com.tw.prirarel.SwipeLayout;
import com.tw.prirarel.myDialog;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xDialogLock;
import com.tw.prirarel.xDialogLockTwo;
import com.tw.galsalin.image.ImagePagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class IntelligentizeOpenLockActivity extends BaseActivity {
	
	/**
	 * Closes the screen with a slide transition and adds nothing to the back stack.
	 */
	@EOnClick
	@EViewById
	private Button sy_znyj_bt_return;
	
	/**
	 * Opens the application screen with the extra make set to "false" and finishes this one, so
	 * returning does not land back here.
	 */
	@EOnClick
	@EViewById
	private Button znyj_bt_add;
	
	/**
	 * Reloads every panel for the selected room, or for the first room if the spinner never fired.
	 */
	@EOnClick
	@EViewById
	private Button znyj_bt_check1;
	
	/**
	 * These views show the single pending application that handler case 9 loads: room, real name,
	 * phone, type label, and start and end time.
	 */
	@EOnClick
	@EViewById
	private TextView tv_jifang7,tv_name7,tv_tel7,tv_reason7,tv_time7,tv_data7;
	
	
	/**
	 * time_tv, lock_tv, news_tv and news_tv7 open the detail record screens. The new_tv_* views
	 * show up to two push messages from handler case 6.
	 */
	@EOnClick
	@EViewById
	private TextView time_tv,news_tv7,new_tv_body2,new_tv_data2,new_tv_time2,new_tv_reason2,lock_tv,news_tv,new_tv_body,new_tv_data,new_tv_time,new_tv_reason;
	/**
	 * liner_scroll has its width set as a fraction of the display width to match the application
	 * state: 0.18 for rejected, 0.36 for pending and 0.44 for approved.
	 */
	@EOnClick
	@EViewById
	private LinearLayout liner_scroll,linear_time;
	/**
	 * view_button and delete_button act on the shown application. Their effect depends on
	 * checkOrderc and on applicationEnd still lying in the future.
	 */
	@EOnClick
	@EViewById
	private RelativeLayout view_button,delete_button;
	
	/**
	 * The suffix 1 views show the newest open record and the suffix 2 views show the one after it,
	 * both filled by handler case 5.
	 */
	@EOnClick
	@EViewById
	private TextView tv_time1,tv_time2,tv_data1,tv_data2,tv_reason1,tv_reason2,tv_name1,tv_name2,tv_tel1,tv_tel2;
	
	/**
	 * Lists listItem through MyAdapter, and after a load that list holds one time window.
	 */
	@EViewById
	private ListView xListView;
	
	/**
	 * The status icon of the pending application: succeed for states 1 and 3, fail for 2, check
	 * for 4.
	 */
	@EOnClick
	@EViewById
	private ImageView img_manage;
	
	/**
	 * Thumbnails for up to eight image URLs of the application, four in the linear_img_0 row and
	 * four in the linear_img_1 row.
	 */
	@EOnClick
	@EViewById
	private ImageView linear_img_01,linear_img_02,linear_img_03,linear_img_04,linear_img_11,linear_img_12,linear_img_13,linear_img_14;
	
	/**
	 * The *_3 and linear_lock_6 layouts are the empty-state panels. Each one is shown instead of
	 * its data rows when a reply has nothing to display.
	 */
	@EOnClick
	@EViewById
	private LinearLayout linear_lock_1,linear_lock_2,linear_lock_3,linear_news_1,linear_news_2,linear_news_3,linear_lock_6,linear_manage_one,linear_manage_two,linear_img_0,linear_img_1;
	/**
	 * Visible only while handler case 9 has an application to show, and swapped with linear_lock_6
	 * otherwise.
	 */
	@EViewById
	SwipeLayout swipeLayout;
	
	/**
	 * The one-tap unlock button. A failed or empty room or auth-code reply disables it, and only a
	 * successful auth-code reply enables it again.
	 */
	@EOnClick
	@EViewById
	private Button bt_submit_tw;
	/**
	 * Labels of the two swipe buttons, rewritten for each application state.
	 */
	@EViewById
	private TextView   one,two;
	/**
	 * linear_one1 is the panel for a user with no order. linear_one2 and linear_one3 hold the room
	 * section, and case 4 or the manager layout makes them visible.
	 */
	@EOnClick
	@EViewById
	private LinearLayout linear_one1,linear_one2,linear_one3;
	
	@EOnClick
	@EViewById
	private LinearLayout linear_lock_7;
	@EOnClick
	@EViewById
	private TextView reason7;
	
	/**
	 * Created in afterInjectViews before any reply can call notifyDataSetChanged on it.
	 */
	private MyAdapter myAdapter;
	/**
	 * After page 1 of a time-window reply this holds only the first entry of listItemA, so the
	 * list shows one window.
	 */
	private List<ZNYJLock.MessageEntity.UserLockVOsEntity.ListEntity> listItem = new ArrayList<ZNYJLock.MessageEntity.UserLockVOsEntity.ListEntity>();
	/**
	 * Collects every time-window entry received. Only the check button clears it, and only when
	 * InformationConfig.tel is non-empty.
	 */
	private List<ZNYJLock.MessageEntity.UserLockVOsEntity.ListEntity> listItemA = new ArrayList<ZNYJLock.MessageEntity.UserLockVOsEntity.ListEntity>();
	
	
	Gson gson = new Gson();
	Intent intent;
	/**
	 * One HttpRequest serves every call. Replies come back through HttpCallback and are re-posted
	 * to handler.
	 */
	HttpRequest request = new HttpRequest(this);
	/**
	 * Stays null until the first non-empty room reply sizes it to the room count.
	 */
	String[] roomNames ;
	/**
	 * A room id of "0" with the matching lockNos entry is the no-data placeholder. Case 1 restores
	 * this pair when the server returns no rooms.
	 */
	String[] roomIds = {"0"};
	String[] lockNos = {"暂无数据"};
	List<LockQuery.MessageEntity.LockRoomVOsEntity> list = new ArrayList<LockQuery.MessageEntity.LockRoomVOsEntity>();
	/**
	 * pageNum is always 1 here. It and pageSize 2 go with the time-window, history, push-list and
	 * pending-application requests, and the history and push panels have room for two rows.
	 */
	private  int  pageNum=1;
	private  int  pageSize=2 ;
	String selectedRoom ="";
	String selectedRoomId="";
	/**
	 * The lock of the selected room. Empty until the spinner fires, then several clicks fill it
	 * from lockNos[0].
	 */
	String lock_no="";
	/**
	 * Keeps the last non-null auth code, so a reply without a code leaves the previous one in
	 * place for openLock.
	 */
	String authCode ="";
	/**
	 * The raw JSON of the last time-window reply, passed unparsed to the time record screen.
	 */
	String timenum="";
	/**
	 * From the intent extra "flag". "true" keeps the server's room order, and "false" moves the
	 * room named like InformationConfig.relname to the front.
	 */
	String flag ="";
	/**
	 * Set to "false" by the check button and cleared by case 2 after it requests one auth code.
	 */
	String flag_two ="";
	int roomId=0;
	/**
	 * Id of the application shown by case 9. Zero means none is loaded, and the approve and reject
	 * buttons then do nothing.
	 */
	int manageId=0;
	/**
	 * "true" only between an unlock tap and the auth-code reply, so only that reply drives
	 * openLock. Every reload sets it back to "false".
	 */
	String mark ="";
	/**
	 * Copied from InformationConfig.manage. "true" is the manager layout, which also loads pending
	 * applications.
	 */
	String manage ="";
	/**
	 * Server check state of the shown application, "1" to "4". Case 9 sets it from the reply and
	 * case 8 updates it after a successful change.
	 */
	String  checkOrderc ="";
	/**
	 * Tells case 8 which change just succeeded: "a" reject, "b" approve, "c" back to pending.
	 */
	String  pendingAction="";
	/**
	 * "true" or "false" for the last unlock attempt, or empty before any. Read with lasttime to
	 * throttle repeated taps.
	 */
	String lastOpenResult="";
	public 	xDialog progressDialog;
	public 	xDialogLock lockDialog;
	public 	xDialogLockTwo resultDialog;
	/**
	 * Epoch milliseconds when the shown application ends, or 0 before case 9 runs. With 0 every
	 * approve or reject tap takes the expired branch.
	 */
	long applicationEnd=0;
	long startMillis,endMillis,firstOpenTime,secondOpenTime;
	/**
	 * Time of the last unlock outcome other than Bluetooth off, used for the 5-second throttle.
	 */
	long lasttime=0;
	 AlertDialog myDialog;
	/**
	 * Fetched with getInstance and initialised once in afterInjectViews before any unlock can
	 * reach openLock.
	 */
	GoPlusManager mGoPlusManager;
	@Override
	public void beforInjectViews() {
	}
	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// When the intent has no extras, bundle is null and getString throws. The catch then
		// leaves flag as "", and case 1 takes neither ordering branch.
		Bundle bundle = getIntent().getExtras();
		try{
			flag=bundle.getString("flag");
		}catch(Exception e){
			e.printStackTrace();
		}
		myAdapter = new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		// All three dialogs are built before any request goes out, because handler replies dismiss
		// them and check only for null.
		resultDialog = new xDialogLockTwo(this);
		lockDialog = new  xDialogLock(this);
		progressDialog= new xDialog(this);
		// Not cancelable, so the user cannot dismiss the wait dialogs while a request or the
		// Bluetooth unlock is still running.
		lockDialog.setCancelable(false);
		progressDialog.setCancelable(false);
	
		// InformationConfig.manage decides the layout and the first request. "true" loads the
		// rooms directly, and "false" first asks checkHaveOrder. Any other value
		// makes no request.
		manage =InformationConfig.manage;
		if(manage.equals("true")){
			linear_time.setVisibility(View.GONE);
			linear_one1.setVisibility(View.GONE);
			linear_one2.setVisibility(View.VISIBLE);
			linear_one3.setVisibility(View.VISIBLE);
			linear_manage_one.setVisibility(View.VISIBLE);
			linear_manage_two.setVisibility(View.VISIBLE);
			progressDialog.show();
			 queryRooms(InformationConfig.tel);
		}else if(manage.equals("false")){
			linear_time.setVisibility(View.VISIBLE);
			linear_manage_one.setVisibility(View.GONE);
			linear_manage_two.setVisibility(View.VISIBLE);
			progressDialog.show();
			 checkHaveOrder();
		}
		// The manager is initialised with this activity as context. openLock uses it when an
		// auth-code reply arrives with mark set to "true".
		mGoPlusManager=	GoPlusManager.getInstance();
		mGoPlusManager.init(this);

	}

	@Override
	public E getThis() {
		return IntelligentizeOpenLockActivity.this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_intelligentize_openlock;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sy_znyj_bt_return:
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			finish();
			break;
		case R.id.znyj_bt_add:
			intent = new Intent(this, IntelligentizeApplicationActivity.class);
			intent.putExtra("make", "false");
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			startActivity(intent);
			finish();
			break;
		// Room id, lock and history are refreshed together so all panels describe the same room.
		case R.id.znyj_bt_check1:
			// If the spinner never fired, selectedRoomId is still empty, so the first room is used. A
			// room id of "0" is the no-data placeholder.
			if(selectedRoomId.equals("")){
				if(!roomIds[0].equals("0")){
				 selectedRoomId=roomIds[0];
				 roomId=Integer.parseInt(selectedRoomId);
				}else{
					roomId=0;
				}
			}
			// Any placeholder value or a zero roomId means no usable room, so nothing is requested
			// and only a hint is shown.
			if(selectedRoom.equals("暂无数据")||selectedRoomId.equals("")||selectedRoomId.equals("暂无数据")||roomId==0){
				Toast.makeText(this, "暂无数据，请先申请权限", Toast.LENGTH_SHORT).show();
			}else{
				// A check always starts over from the first page and clears the accumulated list
				// before queryTimeWindows.
				pageNum=1;
				progressDialog.show();
			 // When tel is empty the time windows are not requested, and the auth code that case 2
			 // would request is never asked for either.
			 if(!InformationConfig.tel.equals("")){
				listItemA.clear();
			 queryTimeWindows(InformationConfig.tel,roomId);
			 }
			 // Falls back to the first room's lock when the spinner never set lock_no.
			 if(lock_no.equals("")){
				 lock_no=lockNos[0];
			 }
			 flag_two="false";
			 // Empty start and end times are sent as they are, and the history reply fills the two
			 // open-record rows.
			 queryOpenHistory(lock_no, "", "");
			// Both layouts refresh the push list, and only the manager layout also reloads the
			// pending application.
			if( manage.equals("true")){
			queryPendingApplication();
			queryPushList(lock_no);
			mark="false";
			}else 	if( manage.equals("false")){
			queryPushList(lock_no);
			 mark="false";
			}
			}
			break;
			// Falls back to the first room id so the record screen always gets one, and may pass
			// the "0" placeholder.
			case R.id.time_tv:
				if(selectedRoomId.equals("")){
					selectedRoomId=roomIds[0];
				}
				// Passes the room name, the raw time-window JSON and the room id to the time
				// record screen.
				intent = new Intent(this, IntelligentizeTimeRecordActivity.class);
				intent.putExtra("back", selectedRoom);
				intent.putExtra("timenum", timenum);
				intent.putExtra("roomId", selectedRoomId);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				startActivity(intent);
				break;
			// Opens the full open-lock history of the current lock, using the first room's lock if
			// none is selected.
			case R.id.lock_tv:
				if(lock_no.equals("")){
					lock_no=lockNos[0];
				}
				intent = new Intent(this, IntelligentizeLockRecordActivity.class);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				intent.putExtra("lock_no", lock_no);
				startActivity(intent);
				
				
				break;
			// Opens the full push-message history of the same lock.
			case R.id.news_tv:
				if(lock_no.equals("")){
					lock_no=lockNos[0];
				}
				intent = new Intent(this, IntelligentizeNewsRecordActivity.class);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				intent.putExtra("lock_no", lock_no);
				startActivity(intent);
				break;
			case R.id.news_tv7:
				intent = new Intent(this, IntelligentizeManageRecordActivity.class);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				startActivity(intent);
				break;		
			case R.id.delete_button:


				// Reject: this acts only before applicationEnd and only in state 4, which is pending. It
				// sends checkOrder "2". States 1, 2 and 3 do nothing here.
				Date date = new Date();
				// An application whose end time is already past cannot be changed.
				if(applicationEnd>date.getTime()){
					// Both an application id and a known state are required before anything is
					// sent.
					if(manageId!=0&&!checkOrderc.equals("")){
						if(checkOrderc.equals("1")){
						}else if(checkOrderc.equals("2")){
						}else if(checkOrderc.equals("3")){
						}else if(checkOrderc.equals("4")){


							progressDialog.show();
							pendingAction="a";
							updateUserLock(manageId,"2","");
						}
					}

				}else{

					Toast.makeText(this, "时间已过期，不可操作", Toast.LENGTH_SHORT).show();
					Display display=getWindowManager().getDefaultDisplay();
					LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
							(int) (display.getWidth() * 0.36),
							LinearLayout.LayoutParams.MATCH_PARENT);
					liner_scroll.setLayoutParams(mParams1);
					view_button.setVisibility(View.VISIBLE);
					delete_button.setVisibility(View.VISIBLE);
					img_manage.setImageResource(R.drawable.znyj_lock_check);
					one.setText("拒绝");
					two.setText("同意");
				}

				break;
			// Approve or revoke. State 4 sends "1" to approve (action b), and state 1 sends "4" to
			// put it back to pending (action c). States 2 and 3 do nothing.
			case R.id.view_button:
				Date date1 = new Date();
				// The same end-time check as reject, with the same reset to the pending look when
				// it has passed.
				if(applicationEnd>date1.getTime()){
					if(manageId!=0&&!checkOrderc.equals("")){
						if(checkOrderc.equals("1")){
							progressDialog.show();
							pendingAction="c";
							updateUserLock(manageId,"4","");
						}else if(checkOrderc.equals("2")){
						}else if(checkOrderc.equals("3")){
						}else if(checkOrderc.equals("4")){
							progressDialog.show();
							pendingAction="b";
							updateUserLock(manageId,"1","");
						}
					}
				}else{
					Toast.makeText(this, "时间已过期，不可操作", Toast.LENGTH_SHORT).show();
					Display display=getWindowManager().getDefaultDisplay();
					LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
							(int) (display.getWidth() * 0.36),
							LinearLayout.LayoutParams.MATCH_PARENT);
					liner_scroll.setLayoutParams(mParams1);
					view_button.setVisibility(View.VISIBLE);
					delete_button.setVisibility(View.VISIBLE);
					img_manage.setImageResource(R.drawable.znyj_lock_check);
					one.setText("拒绝");
					two.setText("同意");
				}
				break;
			case R.id.bt_submit_tw:
				// within 5 seconds of the last attempt, show a dialog instead of unlocking again
				if(lastOpenResult.equals("true")){
					// Example: a success at lasttime = 10000 blocks taps up to 14999, and at 15000
					// the test 15000 < 15000 fails and the unlock goes ahead.
					if(System.currentTimeMillis() < lasttime + 5000) {
						myDialog= new myDialog().mydialogupdate(this, "门锁已打开", "确定");
						myDialog.show();
						// The confirm button closes the dialog and the whole screen, while the
						// other button only closes the dialog.
						myDialog.getWindow().findViewById(R.id.bt_true).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
								overridePendingTransition(R.anim.slide_left_in,
										R.anim.slide_left_out);
								finish();
							}
						});
						myDialog.getWindow().findViewById(R.id.bt_false).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();

							}
						});
						// Leaves onClick before mark is set, so no auth code is requested during
						// the window.
						break;
					}

				}else if(lastOpenResult.equals("false")){
					// After a failed attempt the same 5-second window applies, with a different
					// message.
					if(System.currentTimeMillis() < lasttime + 5000) {
						myDialog= new myDialog().mydialogupdate(this, "操作频繁，请3秒后再开锁", "确定");
						myDialog.show();
						myDialog.getWindow().findViewById(R.id.bt_true).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
								overridePendingTransition(R.anim.slide_left_in,
										R.anim.slide_left_out);
								finish();
							}
						});
						myDialog.getWindow().findViewById(R.id.bt_false).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();

							}
						});
						break;
					}
				}else if(lastOpenResult.equals("")){

				}
				// Setting mark before requestAuthCode makes its response trigger the BLE unlock in case 3.
				mark="true";
				// mark is already "true" here even when lock_no is empty and nothing is requested.
				if(lock_no.equals("")){
					Toast.makeText(this,"请重新选择门锁",Toast.LENGTH_SHORT).show();
				}else{
					lockDialog.show();
					// The phone number is sent both as tel and as pwd_user_mobile, the real name
					// as pwd_user_name and an empty id card.
					requestAuthCode(InformationConfig.tel,lock_no,InformationConfig.relname,InformationConfig.tel,"");
				}
				break;
			default:
				break;
		}

	}
	/**
	 * The spinner is rebuilt from roomNames every time the room list loads.
	 */
	private void upData() {
		Spinner mySpinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item, roomNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mySpinner.setAdapter(adapter);
		// position indexes roomNames, roomIds and lockNos in parallel, so the three arrays must
		// have equal length and order, which case 1 builds.
		mySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedRoom = roomNames[position];
				selectedRoomId=roomIds[position];
				// Throws if the id is not numeric. Case 1 builds ids from getId() and the
				// placeholder is "0", so both parse.
				roomId=Integer.parseInt(selectedRoomId);
				lock_no=lockNos[position];

			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});}


	/**
	 * Reply tag 1. The request methods below do no parsing: each posts its params and hands code
	 * and body to handler under its own arg1.
	 */
	public void queryRooms(String tel) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", tel);
		request.setPost(SystemConfig.queryViableRooomByUser, params, new HttpCallback() {
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=1;
				message.what=code;
				message.obj= msg;
				handler.sendMessage(message);
				Log.e("DBDBDB", "查询用户被授权机房列表："+ msg);
			}
		});
	}
	/**
	 * Reply tag 2. Uses the current pageNum and pageSize, so callers set pageNum first.
	 */
	public void queryTimeWindows(String tel,int roomId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", tel);
		params.put("roomId",roomId);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		Log.e("DBDBDB", "查询授权机房时间列表,上传数据："+params);
		request.setPost(SystemConfig.queryAllUserLockByTel, params, new HttpCallback() {
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=2;
				message.what=code;
				message.obj= msg;
				handler.sendMessage(message);
				Log.e("DBDBDB", "查询授权机房时间列表："+ msg);
			}
		});
	}
	/**
	 * Reply tag 3. The reply either arms the button or, when mark is "true", starts the Bluetooth
	 * unlock.
	 */
	public void requestAuthCode(String tel,String lock_no,String pwd_user_name,String pwd_user_mobile,String pwd_user_idcard) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", tel);
		params.put("lock_no",lock_no);
		params.put("pwd_user_name", pwd_user_name);
		params.put("pwd_user_mobile", pwd_user_mobile);
		params.put("pwd_user_idcard", pwd_user_idcard);
		Log.e("DBDBDB", "获取开门授权码  上传数据："+params);
		request.setPost(SystemConfig.authCode, params, new HttpCallback() {
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=3;
				message.what=code;
				message.obj= msg;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * Reply tag 4. Sends no parameters, and the reply decides whether the room section appears.
	 */
	public void checkHaveOrder() {
		Map<String, Object> params = new HashMap<String, Object>();
		request.setPost(SystemConfig.checkHaveOrder, params, new HttpCallback() {
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=4;
				message.what=code;
				message.obj= msg;
				handler.sendMessage(message);
				Log.e("DBDBDB", "查看是否有开锁列表 数据："+ msg);
			}
		});
	}

	/**
	 * Reply tag 5. Empty startTime and endTime are sent as given.
	 */
	public void queryOpenHistory(String lock_no ,String startTime, String endTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lock_no", lock_no);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		request.setPost(SystemConfig.queryOpenHis, params, new HttpCallback() {
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=5;
				message.what=code;
				message.obj= msg;
				handler.sendMessage(message);
				Log.e("DBDBDB", "查看开锁记录列表 数据："+ msg);
			}
		});
	}

	/**
	 * Reply tag 6. Fetches the push messages of one lock, with the two newest used.
	 */
	public void queryPushList(String lock_no) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lock_no", lock_no);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		Log.e("DBDBDB", "查看消息推送列表  上传数据："+params);
		request.setPost(SystemConfig.lockPushList, params, new HttpCallback() {
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=6;
				message.what=code;
				message.obj= msg;
				handler.sendMessage(message);
				Log.e("DBDBDB", "查看消息推送列表 数据："+ msg);
			}
		});
	}


	/**
	 * Reply tag 7. op_way 0 matches the "0" that case 5 labels as an app unlock. type is "Y" or
	 * "N" and timeApp is epoch milliseconds as text.
	 */
	public void saveOpenRecord(String user_name,String user_mobile,String lock_no,String type,String reason,String timeApp) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("op_way",0);
		params.put("lock_no", lock_no);
		params.put("user_name", user_name);
		params.put("user_mobile", user_mobile);
		params.put("type",type);
		params.put("reason", reason);
		params.put("timeApp", timeApp);
		request.setPost(SystemConfig.saveOpenLockHisError, params, new HttpCallback() {
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=7;
				message.what=code;
				message.obj= msg;
				handler.sendMessage(message);
				Log.e("DBDBDB", "开锁失败反馈记录 数据："+ msg);
			}
		});
	}

	/**
	 * Reply tag 8. failReason is sent under the key user_name, and every caller here passes "".
	 */
	public void updateUserLock(int id,String checkOrder,String  failReason) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id",id);
		params.put("checkOrder", checkOrder);
		params.put("user_name", failReason);
		request.setPost(SystemConfig.updateUserLock, params, new HttpCallback() {
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=8;
				message.what=code;
				message.obj= msg;
				handler.sendMessage(message);
				Log.e("门禁系统", "APP给用户授权 数据："+ msg);
			}
		});
	}
	/**
	 * Reply tag 9. Sends no phone or room, only the paging values.
	 */
	public void queryPendingApplication() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum",pageNum);
		params.put("pageSize",pageSize);
		request.setPost(SystemConfig.queryAllUserLockCheck, params, new HttpCallback() {
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1=9;
				message.what=code;
				message.obj = msg;
				handler.sendMessage(message);
				Log.e("门禁系统", "查看开门申请未授权列表："+ msg);
			}
		});
	}

	/**
	 * Every HTTP callback ends up here. msg.what carries the response code and msg.arg1 says which
	 * request it answers, 1 to 9 in the order of the request methods above. Only code 3 is
	 * parsed. Code 4 shows the server-error toast and dismisses both progress dialogs. Any other
	 * code is ignored, which leaves any open progress dialog showing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HttpRequest.REPLY:
					switch (msg.arg1) {
						case 1:
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							// An empty body only closes the wait dialog and changes nothing else.
							if(msg.obj!=null&&!msg.obj.toString().equals("")){
								LockQuery share= gson.fromJson(msg.obj.toString(), LockQuery.class);
								if(share.isSuccess()){
									try {
										// Rooms are copied into list, then the three arrays are
										// reallocated to list's size so they stay parallel.
										if(share.getMessage().getLockRoomVOs()!=null&&share.getMessage().getLockRoomVOs().size()>0){
											list.clear();
											list.addAll(share.getMessage().getLockRoomVOs());
											roomNames=new String[list.size()];
											roomIds=new String[list.size()];
											lockNos=new String[list.size()];
											if(flag.equals("true")){
												for (int i=0;i<list.size();i++){
													roomNames[i]=list.get(i).getRoom_name();
													roomIds[i]=list.get(i).getId()+"";
													lockNos[i]=list.get(i).getLock_no()+"";
												}
											}else if(flag.equals("false")){
												for(int i=0;i<list.size();i++){
													if(InformationConfig.relname.equals(list.get(i).getRoom_name())){
														roomNames[0]=list.get(i).getRoom_name();
														roomIds[0]=list.get(i).getId()+"";
														lockNos[0]=list.get(i).getLock_no()+"";
														list.remove(i);
													}
												}
												int first=roomNames.length-list.size();
												for(int i=0;i<list.size();i++){
													roomNames[i+first]=list.get(i).getRoom_name();
													roomIds[i+first]=list.get(i).getId()+"";
													lockNos[i+first]=list.get(i).getLock_no()+"";
												}

											}
											 // The spinner must be bound after the arrays are
											 // filled, because its listener indexes straight into
											 // roomNames, roomIds and lockNos.
											 upData();
											 // After a room load the first room is shown straight
											 // away, whatever the spinner later reports.
											 queryTimeWindows(InformationConfig.tel,Integer.parseInt(roomIds[0]));
											 queryOpenHistory(lockNos[0], "", "");
										if( manage.equals("true")){
											 queryPendingApplication();
											 queryPushList(lockNos[0]);
										}else 	if( manage.equals("false")){
											 queryPushList(lockNos[0]);
										}
											// mark "false" tells the requestAuthCode result handler (case 3)
											// to refresh the button only, without opening the
											// lock.
											mark="false";
										}else{
											// No rooms: placeholders go back and the unlock button
											// is disabled, and none of the room panels are
											// requested.
											roomNames =new String[]{"暂无数据"};
											roomIds =new String[]{"0"};
											lockNos =new String[]{"暂无数据"};
											bt_submit_tw.setBackgroundResource(R.color.eight_six);
											bt_submit_tw.setClickable(false);
										bt_submit_tw.setText("一键开锁  (没有权限)");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									if(share.getReason()!=null&&!share.getReason().toString().equals("")){
										Toast.makeText(IntelligentizeOpenLockActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
									}
									if(share.getOverdue()!=1){
										if(share.getOverdue()==2){
											signOutLogIn(IntelligentizeOpenLockActivity.this);
										}else{
											signOut(IntelligentizeOpenLockActivity.this);
										}
									}
								}

							}else{
								if(progressDialog!=null){
									progressDialog.dismiss();
								}
							}
							break;
						case 2:
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							
							
							if(msg.obj!=null&&!msg.obj.toString().equals("")){
								// The raw body is kept for the time record screen before parsing,
								// even when the reply reports failure.
								timenum=	msg.obj.toString();
								ZNYJLock share= gson.fromJson(msg.obj.toString(), ZNYJLock.class);
								if(share.isSuccess()){
									try {
										if(share.getMessage().getUserLockVOs().getList()!=null&&share.getMessage().getUserLockVOs().getList().size()>0 ){
											// New entries are appended to listItemA. The displayed
											// list keeps only its first entry when pageNum is 1.
											listItemA.addAll(share.getMessage().getUserLockVOs().getList());
											if (pageNum == 1) {
												listItem.clear();
												listItem.add(listItemA.get(0));
											}
											// flag_two is set to "false" only by the check button.
											// Clearing it here means one check asks for an auth
											// code once, through requestAuthCode, and only when the room has
											// entries.
											if(flag_two.equals("false")){
												requestAuthCode(InformationConfig.tel,lock_no,InformationConfig.relname,InformationConfig.tel,"");
												flag_two="";
											}
											
										}else if(share.getMessage().getUserLockVOs().getList()==null||share.getMessage().getUserLockVOs().getList().size()==0){
											listItem.clear();
											Toast.makeText(IntelligentizeOpenLockActivity.this, "暂无权限申请数据", Toast.LENGTH_SHORT).show();
											bt_submit_tw.setTextColor(getResources().getColor(R.color.login_dl));
											bt_submit_tw.setBackgroundResource(R.color.bt_lock);
											bt_submit_tw.setClickable(false);
											bt_submit_tw.setText("一键开锁  (没有权限)");
										}
										// Runs after both branches so the adapter redraws the
										// list, including when it was cleared.
										myAdapter.notifyDataSetChanged();
									} catch (Exception e) {
										e.printStackTrace();
									}
									if(share.getMessage()!=null&&share.getMessage().getUserLockVOs()!=null&&share.getMessage().getUserLockVOs().getPages() != 1 && share.getMessage().getUserLockVOs().getPages() < pageNum){
									}
								}else{
									if(share.getReason()!=null&&!share.getReason().toString().equals("")){
										Toast.makeText(IntelligentizeOpenLockActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
									}
									if(share.getOverdue()!=1){
										if(share.getOverdue()==2){
											signOutLogIn(IntelligentizeOpenLockActivity.this);
										}else{
											signOut(IntelligentizeOpenLockActivity.this);
										}
									}
								}

							}else{
								if(progressDialog!=null){
									progressDialog.dismiss();
								}
							}
							break;
							case 3:
							if(msg.obj!=null&&!msg.obj.toString().equals("")){
								LockOpen share= gson.fromJson(msg.obj.toString(), LockOpen.class);
								// Any successful auth-code reply re-enables the unlock button,
								// whether or not an unlock follows.
								if(share.isSuccess()){
									bt_submit_tw.setBackgroundResource(R.color.login_wangjimima);
									bt_submit_tw.setTextColor(getResources().getColor(R.color.white));
									bt_submit_tw.setClickable(true);
									bt_submit_tw.setText("一键开锁");
									try {

											if(share.getMessage().getResult().getData().getAuth_code()!=null){
											 authCode= share.getMessage().getResult().getData().getAuth_code();
											}
										if(mark.equals("true")){
											// The Bluetooth unlock is reached only from a button
											// tap. Loads leave mark at "false", so their auth-code
											// replies just arm the button.
											mGoPlusManager.openLock(IntelligentizeOpenLockActivity.this, authCode, new  GoPlusBleCallback() {
												@Override
												public void onCode(final String code, final String msg) {
													// The callback may arrive off the main thread, so
													// dialogs and views are touched inside
													// runOnUiThread.
													IntelligentizeOpenLockActivity.this. runOnUiThread(new Runnable() {
													@Override
													public void run() {
														if(lockDialog!=null){
															lockDialog.dismiss();
														}

														if(progressDialog!=null) {
															progressDialog.dismiss();
														}

														// A success is taken from either the code "HH0000"
														// or the message text. It starts the 5-second window
														// that the unlock button checks through lasttime and
														// lastOpenResult.
														if(code.equals("HH0000")||msg.equals("开门成功！")){
															lastOpenResult="true";
															lasttime=System.currentTimeMillis();

															String time =new Date().getTime()+"";
															 // Each outcome is reported to the server through
															 // saveOpenRecord. "Y" or "N" marks success or failure, and
															 // time is the current epoch milliseconds as a
															 // string.
															 saveOpenRecord(InformationConfig.relname,InformationConfig.tel,lock_no,"Y","开锁成功",time);

															resultDialog.show();
															resultDialog.view("true");
															resultDialog.setCancelable(true);
														}else{

															// When Bluetooth is off, nothing is shown or
															// recorded, and lastOpenResult and lasttime stay as they
															// were, so the next tap is not throttled.
															if(code.equals("BLE00006")||msg.equals("蓝牙未开启！")){
															}else{
																lastOpenResult="false";
																lasttime=System.currentTimeMillis();
																resultDialog.show();
																// Failure codes pick one of three result views: the
																// three BLE codes give false_one, the two NET codes
																// give false_two, and anything else gives false.
																if(code.equals("BLE00001")||code.equals("BLE00002")||code.equals("BLE00004")){
																	resultDialog.view("false_one");
																}else	if(code.equals("NET00002")||code.equals("NET00001")){
																	resultDialog.view("false_two");
																}else{
																	resultDialog.view("false");
																}
																resultDialog.setCancelable(true);

																String time =new Date().getTime()+"";
																// The failure report carries the SDK message as the
																// reason text.
																saveOpenRecord(InformationConfig.relname,InformationConfig.tel,lock_no,"N",msg,time);
															}

														}
														Log.e("eeeee","code = "+code+" msg ="+msg);
													}
												});
												}

			                              });
											}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									bt_submit_tw.setTextColor(getResources().getColor(R.color.login_dl));
									bt_submit_tw.setBackgroundResource(R.color.bt_lock);
									bt_submit_tw.setClickable(false);
									bt_submit_tw.setText("一键开锁  (没有权限)");
									if(progressDialog!=null){
										progressDialog.dismiss();
									}
									if(lockDialog!=null){
										lockDialog.dismiss();
									}
								if(share.getReason()!=null&&!share.getReason().toString().equals("")){
								}
									if(share.getOverdue()!=1){
										if(share.getOverdue()==2){
											signOutLogIn(IntelligentizeOpenLockActivity.this);
										}else{
											signOut(IntelligentizeOpenLockActivity.this);
										}
									}
								}

							}else{
								if(progressDialog!=null){
									progressDialog.dismiss();
								}
								if(lockDialog!=null){
									lockDialog.dismiss();
								}
								
							}
							break;
						case 4:
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							 if(msg.obj!=null&&!msg.obj.toString().equals("")){
								 // Share's message is read as a map. "isH" may be absent, and then
								 // nothing changes.
								 Share  share= gson.fromJson(msg.obj.toString(), Share.class);
			                      if(share.getSuccess()){
			                    	  try {
			                    		  // isH "true" reveals the room section and loads rooms
			                    		  // through queryRooms. "false" shows linear_one1 only and loads
			                    		  // nothing more.
			                    		  if(share.getMessage().get("isH")!=null){
			                    			  // Prefixing "" turns whatever type the map holds
			                    			  // into text before comparing.
			                    			  String haveOrder =(""+share.getMessage().get("isH"));
			                    			  if(haveOrder.equals("true")){
			                    				 linear_one1.setVisibility(View.GONE);
			                    				 linear_one2.setVisibility(View.VISIBLE);
			                     				linear_one3.setVisibility(View.VISIBLE);
			                     				// The wait dialog is shown again because queryRooms
			                     				// is a new request that case 1 ends.
			                     				progressDialog.show();
			                     				queryRooms(InformationConfig.tel);
			                     				
											}else 	if(haveOrder.equals("false")){
												linear_one1.setVisibility(View.VISIBLE);
					                    			 linear_one2.setVisibility(View.GONE);
					                    				linear_one3.setVisibility(View.GONE);
											} 
			                    		  }
									} catch (Exception e) {
										e.printStackTrace();
									}
			                      }else{
			                    	if(share.getReason()!=null&&!share.getReason().toString().equals("")){
			  							Toast.makeText(IntelligentizeOpenLockActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
			  						}
			                    	if(share.getOverdue()!=1){
			  							if(share.getOverdue()==2){
			  								signOutLogIn(IntelligentizeOpenLockActivity.this);
			  							}else{
			  								signOut(IntelligentizeOpenLockActivity.this);
			  							}
			  						}
			                      }
							 }
							 break;
						case 5:
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							
							if(msg.obj!=null&&!msg.obj.toString().equals("")){
								ZNYJLockRecord share= gson.fromJson(msg.obj.toString(), ZNYJLockRecord.class);
								if(share.isSuccess()){
									try {
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								// Two or more records fill both rows from indexes 0 and 1. Exactly
								// one fills row 1 and hides row 2, and none shows linear_lock_3.
								if(share.getMessage().getOpenLockHis().getData().getRows()!=null&&share.getMessage().getOpenLockHis().getData().getRows().size()>=2){
									linear_lock_3.setVisibility(View.GONE);
									linear_lock_1.setVisibility(View.VISIBLE);
									linear_lock_2.setVisibility(View.VISIBLE);
									if (share.getMessage().getOpenLockHis().getData().getRows().get(0).getUser_name()!=null&&!share.getMessage().getOpenLockHis().getData().getRows().get(0).getUser_name().equals("")) {
										tv_name1.setText(share.getMessage().getOpenLockHis().getData().getRows().get(0).getUser_name());
									} else {
										tv_name1.setText("暂无信息");
									}
									if (share.getMessage().getOpenLockHis().getData().getRows().get(1).getUser_name()!=null&&!share.getMessage().getOpenLockHis().getData().getRows().get(1).getUser_name().equals("")) {
										tv_name2.setText(share.getMessage().getOpenLockHis().getData().getRows().get(1).getUser_name());
									} else {
										tv_name2.setText("暂无信息");
									}
									// op_way codes 0, 1, 2 and 4 have labels. Any other code
									// leaves the text from an earlier reply.
									if(share.getMessage().getOpenLockHis().getData().getRows().get(0).getOp_way().toString().equals("0")){
										tv_reason1.setText("APP开锁");	
									}else if(share.getMessage().getOpenLockHis().getData().getRows().get(0).getOp_way().toString().equals("1")){
										tv_reason1.setText("自定义密码开锁");	
									}else if(share.getMessage().getOpenLockHis().getData().getRows().get(0).getOp_way().toString().equals("2")){
										tv_reason1.setText("一次性密码开锁");	
									}else if(share.getMessage().getOpenLockHis().getData().getRows().get(0).getOp_way().toString().equals("4")){
										tv_reason1.setText("时效密码开锁");	
									}
									if(share.getMessage().getOpenLockHis().getData().getRows().get(1).getOp_way().toString().equals("0")){
										tv_reason2.setText("APP开锁");	
									}else if(share.getMessage().getOpenLockHis().getData().getRows().get(1).getOp_way().toString().equals("1")){
										tv_reason2.setText("自定义密码开锁");	
									}else if(share.getMessage().getOpenLockHis().getData().getRows().get(1).getOp_way().toString().equals("2")){
										tv_reason2.setText("一次性密码开锁");	
									}else if(share.getMessage().getOpenLockHis().getData().getRows().get(1).getOp_way().toString().equals("4")){
										tv_reason2.setText("时效密码开锁");	
									}
									tv_tel1.setText( share.getMessage().getOpenLockHis().getData().getRows().get(0).getUser_mobile());
									tv_tel2.setText( share.getMessage().getOpenLockHis().getData().getRows().get(1).getUser_mobile());
									// op_time is epoch milliseconds as text. It is formatted as
									// yyyy-MM-dd HH:mm:ss, so substring(0,10) is the date and
									// substring(11,16) is HH:mm.
									String str=share.getMessage().getOpenLockHis().getData().getRows().get(0).getOp_time();
									firstOpenTime=Long.parseLong(str);
									Date date3 = new Date(firstOpenTime);
	 								String data = sdf.format(date3);
									tv_data1.setText(data.substring(0,10));
									tv_time1.setText(data.substring(11,16));
										str=share.getMessage().getOpenLockHis().getData().getRows().get(1).getOp_time();
										secondOpenTime=Long.parseLong(str);
										Date date4 = new Date(secondOpenTime);
		 								 data = sdf.format(date4);
										tv_data2.setText(data.substring(0,10));
										tv_time2.setText(data.substring(11,16));
								}else if(share.getMessage().getOpenLockHis().getData().getRows()!=null&&share.getMessage().getOpenLockHis().getData().getRows().size()==1){
									linear_lock_3.setVisibility(View.GONE);
									linear_lock_1.setVisibility(View.VISIBLE);
									linear_lock_2.setVisibility(View.GONE);
									// The single-record branch calls equals on the name directly,
									// and a thrown exception lands in the catch below.
									if(!share.getMessage().getOpenLockHis().getData().getRows().get(0).getUser_name().equals("")){
											tv_name1.setText(share.getMessage().getOpenLockHis().getData().getRows().get(0).getUser_name());
										}else{
										tv_name1.setText("暂无信息");
										}
										tv_tel1.setText( share.getMessage().getOpenLockHis().getData().getRows().get(0).getUser_mobile());
									if(share.getMessage().getOpenLockHis().getData().getRows().get(0).getOp_way().toString().equals("0")){
										tv_reason1.setText("APP开锁");	
									}else if(share.getMessage().getOpenLockHis().getData().getRows().get(0).getOp_way().toString().equals("1")){
										tv_reason1.setText("自定义密码开锁");	
									}else if(share.getMessage().getOpenLockHis().getData().getRows().get(0).getOp_way().toString().equals("2")){
										tv_reason1.setText("一次性密码开锁");	
									}else if(share.getMessage().getOpenLockHis().getData().getRows().get(0).getOp_way().toString().equals("4")){
										tv_reason1.setText("时效密码开锁");	
									}
									String strnum=share.getMessage().getOpenLockHis().getData().getRows().get(0).getOp_time();
									long num=Long.parseLong(strnum);
									Date date2 = new Date(num);
									String data = sdf.format(date2);
									tv_data1.setText(data.substring(0,10));
									tv_time1.setText(data.substring(11,16));

								}else{
									linear_lock_3.setVisibility(View.VISIBLE);
									linear_lock_1.setVisibility(View.GONE);
									linear_lock_2.setVisibility(View.GONE);
								}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									if(share.getReason()!=null&&!share.getReason().toString().equals("")){
										Toast.makeText(IntelligentizeOpenLockActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
									}
									if(share.getOverdue()!=1){
										if(share.getOverdue()==2){
											signOutLogIn(IntelligentizeOpenLockActivity.this);
										}else{
											signOut(IntelligentizeOpenLockActivity.this);
										}
									}
								}

							}
							
							
							break;
						case 6:
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							if(msg.obj!=null&&!msg.obj.toString().equals("")){
								ZNYJNewsRecord share= gson.fromJson(msg.obj.toString(), ZNYJNewsRecord.class);
								if(share.isSuccess()){
									try {
										if(share.getMessage().getPushList().getList()!=null&&share.getMessage().getPushList().getList().size()>0){
									}
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										Log.e("222222222","size::"+share.getMessage().getPushList().getList().size());
										// The push panel mirrors the history panel: two rows for
										// two or more messages, one row for one, linear_news_3
										// otherwise.
										if(share.getMessage().getPushList().getList()!=null&&share.getMessage().getPushList().getList().size()>=2){
											linear_news_3.setVisibility(View.GONE);
											linear_news_1.setVisibility(View.VISIBLE);
											linear_news_2.setVisibility(View.VISIBLE);
											// Empty details show the no-data text instead of an
											// empty line.
											if(!share.getMessage().getPushList().getList().get(0).getDetails().equals("")){
												new_tv_body.setText(share.getMessage().getPushList().getList().get(0).getDetails());
											}else{
												new_tv_body.setText("暂无信息");
											}
											if(!share.getMessage().getPushList().getList().get(1).getDetails().equals("")){
												new_tv_body2.setText(share.getMessage().getPushList().getList().get(1).getDetails());
											}else{
												new_tv_body2.setText("暂无信息");
											}
											// Only the listed event codes get a label, and any
											// other event keeps the previous text.
											if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_LOCK_SET_PWD_SUCCESS") ){
												new_tv_reason.setText("密码设置成功");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_LOCK_SET_PWD_FAIL") ){
													new_tv_reason.setText("密码设置失败");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_LOCK_POWRE_LOW") ){
													new_tv_reason.setText("电池电量低");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_LOCK_POWRE_RECOVERY") ){
													new_tv_reason.setText("电池电量恢复");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_OPEN_LOCK") ){
													new_tv_reason.setText("开锁提醒");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_LOCK_OFFLINE") ){
													new_tv_reason.setText("门锁离线提醒");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_LOCK_ONLINE") ){
													new_tv_reason.setText("门锁在线提醒");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_NODE_OFFLINE") ){
													new_tv_reason.setText("网关离线提醒");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_NODE_ONLINE") ){
													new_tv_reason.setText("网关在线提醒");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("CUSTOM") ){
													new_tv_reason.setText("管理平台消息");
												}
												if(share.getMessage().getPushList().getList().get(1).getEvent().equals("PUSH_LOCK_SET_PWD_SUCCESS") ){
													new_tv_reason2.setText("密码设置成功");
												}else 	if(share.getMessage().getPushList().getList().get(1).getEvent().equals("PUSH_LOCK_SET_PWD_FAIL") ){
													new_tv_reason2.setText("密码设置失败");
												}else 	if(share.getMessage().getPushList().getList().get(1).getEvent().equals("PUSH_LOCK_POWRE_LOW") ){
													new_tv_reason2.setText("电池电量低");
												}else 	if(share.getMessage().getPushList().getList().get(1).getEvent().equals("PUSH_LOCK_POWRE_RECOVERY") ){
													new_tv_reason2.setText("电池电量恢复");
												}else 	if(share.getMessage().getPushList().getList().get(1).getEvent().equals("PUSH_OPEN_LOCK") ){
													new_tv_reason2.setText("开锁提醒");
												}else 	if(share.getMessage().getPushList().getList().get(1).getEvent().equals("PUSH_LOCK_OFFLINE") ){
													new_tv_reason2.setText("门锁离线提醒");
												}else 	if(share.getMessage().getPushList().getList().get(1).getEvent().equals("PUSH_LOCK_ONLINE") ){
													new_tv_reason2.setText("门锁在线提醒");
												}else 	if(share.getMessage().getPushList().getList().get(1).getEvent().equals("PUSH_NODE_OFFLINE") ){
													new_tv_reason2.setText("网关离线提醒");
												}else 	if(share.getMessage().getPushList().getList().get(1).getEvent().equals("PUSH_NODE_ONLINE") ){
													new_tv_reason2.setText("网关在线提醒");
												}else 	if(share.getMessage().getPushList().getList().get(1).getEvent().equals("CUSTOM") ){
													new_tv_reason2.setText("管理平台消息");
												}

												// Push times arrive as a long of epoch milliseconds
												// and are cut into date and HH:mm like the history
												// rows.
												long num = share.getMessage().getPushList().getList().get(0).getTime();
												Date date = new Date(num);
 												String data = sdf.format(date);
 												new_tv_data.setText(data.substring(0,10));
												new_tv_time.setText(data.substring(11,16));
												 num = share.getMessage().getPushList().getList().get(1).getTime();
												 date = new Date(num);
												data = sdf.format(date);
												new_tv_data2.setText(data.substring(0,10));
												new_tv_time2.setText(data.substring(11,16));
									}else if(share.getMessage().getPushList().getList()!=null&&share.getMessage().getPushList().getList().size()==1){
										linear_news_3.setVisibility(View.GONE);
										linear_news_1.setVisibility(View.VISIBLE);
										linear_news_2.setVisibility(View.GONE);
										 if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_LOCK_SET_PWD_SUCCESS") ){
												new_tv_reason.setText("密码设置成功");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_LOCK_SET_PWD_FAIL") ){
													new_tv_reason.setText("密码设置失败");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_LOCK_POWRE_LOW") ){
													new_tv_reason.setText("电池电量低");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_LOCK_POWRE_RECOVERY") ){
													new_tv_reason.setText("电池电量恢复");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_OPEN_LOCK") ){
													new_tv_reason.setText("开锁提醒");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_LOCK_OFFLINE") ){
													new_tv_reason.setText("门锁离线提醒");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_LOCK_ONLINE") ){
													new_tv_reason.setText("门锁在线提醒");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_NODE_OFFLINE") ){
													new_tv_reason.setText("网关离线提醒");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("PUSH_NODE_ONLINE") ){
													new_tv_reason.setText("网关在线提醒");
												}else 	if(share.getMessage().getPushList().getList().get(0).getEvent().equals("CUSTOM") ){
													new_tv_reason.setText("管理平台消息");
												}
											if(!share.getMessage().getPushList().getList().get(0).getDetails().equals("")){
												new_tv_body.setText(share.getMessage().getPushList().getList().get(0).getDetails());
											}else{
												new_tv_body.setText("暂无信息");
											}
											long 	num = share.getMessage().getPushList().getList().get(0).getTime();
											Date date = new Date(num);
											String data = sdf.format(date);
											new_tv_data.setText(data.substring(0,10));
											new_tv_time.setText(data.substring(11,16));
									}else{
										Log.e("222444444444","size::"+share.getMessage().getPushList().getList().size());
										linear_news_3.setVisibility(View.VISIBLE);
										linear_news_1.setVisibility(View.GONE);
										linear_news_2.setVisibility(View.GONE);
									}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									if(share.getReason()!=null&&!share.getReason().toString().equals("")){
										Toast.makeText(IntelligentizeOpenLockActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
									}
									if(share.getOverdue()!=1){
										if(share.getOverdue()==2){
											signOutLogIn(IntelligentizeOpenLockActivity.this);
										}else{
											signOut(IntelligentizeOpenLockActivity.this);
										}
									}
								}

							}
							
							break;
						// Replies to saveOpenRecord change the UI only on failure, through the
						// shared overdue handling.
						case 7:
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							if(msg.obj!=null&&!msg.obj.toString().equals("")){
								Share share= gson.fromJson(msg.obj.toString(), Share.class);
								if(!share.getSuccess()){
									if(share.getReason()!=null&&!share.getReason().toString().equals("")){
									}
									if(share.getOverdue()!=1){
										if(share.getOverdue()==2){
											signOutLogIn(IntelligentizeOpenLockActivity.this);
										}else{
											signOut(IntelligentizeOpenLockActivity.this);
										}
									}
								}

							}
							break;
						case 8:
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							if(msg.obj!=null&&!msg.obj.toString().equals("")){
								Share share= gson.fromJson(msg.obj.toString(), Share.class);
								// After a successful change the row is redrawn from pendingAction
								// instead of reloading the application. pendingAction is not
								// cleared, and the next button tap sets it again.
								if(share.getSuccess()){

									Display display=getWindowManager().getDefaultDisplay();
									// Reject (a): state 2, width 0.18, so 194 px on a 1080 px
									// display, only delete_button, fail icon.
									if(pendingAction.equals("a")){
										checkOrderc="2";
										LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
												(int) (display.getWidth() * 0.18),
												LinearLayout.LayoutParams.MATCH_PARENT);
										liner_scroll.setLayoutParams(mParams1);
										view_button.setVisibility(View.GONE);
										delete_button.setVisibility(View.VISIBLE);
										img_manage.setImageResource(R.drawable.znyj_lock_fail);
										one.setText("拒绝");
									}else 	if(pendingAction.equals("b")){
										checkOrderc="1";
										LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
												(int) (display.getWidth() * 0.44),
												LinearLayout.LayoutParams.MATCH_PARENT);
										liner_scroll.setLayoutParams(mParams1);
										view_button.setVisibility(View.VISIBLE);
										delete_button.setVisibility(View.VISIBLE);
										img_manage.setImageResource(R.drawable.znyj_lock_succeed);
										one.setText("同意");
										two.setText("取消授权");
									}else 	if(pendingAction.equals("c")){
										checkOrderc="4";
										LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
												(int) (display.getWidth() * 0.36),
												LinearLayout.LayoutParams.MATCH_PARENT);
										liner_scroll.setLayoutParams(mParams1);
										view_button.setVisibility(View.VISIBLE);
										delete_button.setVisibility(View.VISIBLE);
										img_manage.setImageResource(R.drawable.znyj_lock_check);
										one.setText("拒绝");
										two.setText("同意");
									}
									
									
									
								}else{
									if(share.getReason()!=null&&!share.getReason().toString().equals("")){
									}
									if(share.getOverdue()!=1){
										if(share.getOverdue()==2){
											signOutLogIn(IntelligentizeOpenLockActivity.this);
										}else{
											signOut(IntelligentizeOpenLockActivity.this);
										}
									}
								}

							}
							break;
						case 9:
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							if(msg.obj!=null&&!msg.obj.toString().equals("")){
								LockManage  share= gson.fromJson(msg.obj.toString(), LockManage.class);
								if(share.isSuccess()){
									try {
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										// Only the first pending application, at index 0, is
										// shown. Its id goes into manageId and its end time into
										// applicationEnd, and both are used by the approve and reject
										// buttons.
										if(share.getMessage().getUserLockList().getList()!=null&&share.getMessage().getUserLockList().getList().size()>0 ){
											linear_lock_6.setVisibility(View.GONE);
										swipeLayout.setVisibility(View.VISIBLE);
										 Display display=getWindowManager().getDefaultDisplay();
									
										 // The buttons, width and icon follow the state, and a
										 // null state leaves the previous layout.
										 if(share.getMessage().getUserLockList().getList().get(0).getCheckOrder()!=null){
											 checkOrderc=share.getMessage().getUserLockList().getList().get(0).getCheckOrder();
											 if(share.getMessage().getUserLockList().getList().get(0).getCheckOrder().equals("1")){
												 img_manage.setImageResource(R.drawable.znyj_lock_succeed);
												 LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
															(int) (display.getWidth() * 0.44),
															LinearLayout.LayoutParams.MATCH_PARENT);
												 liner_scroll.setLayoutParams(mParams1);
												 view_button.setVisibility(View.VISIBLE);
												 delete_button.setVisibility(View.VISIBLE);
												 one.setText("同意");
												 two.setText("取消授权");
											 }else 	if(share.getMessage().getUserLockList().getList().get(0).getCheckOrder().equals("2")){
												 LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
															(int) (display.getWidth() * 0.18),
															LinearLayout.LayoutParams.MATCH_PARENT);
												 liner_scroll.setLayoutParams(mParams1);
												 img_manage.setImageResource(R.drawable.znyj_lock_fail);
												 view_button.setVisibility(View.GONE);
												 delete_button.setVisibility(View.VISIBLE);
												 one.setText("拒绝");
												 two.setText("同意");
												 
											 }else 	if(share.getMessage().getUserLockList().getList().get(0).getCheckOrder().equals("3")){
												 LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
															(int) (display.getWidth() * 0.44),
															LinearLayout.LayoutParams.MATCH_PARENT);
												 liner_scroll.setLayoutParams(mParams1);
												 img_manage.setImageResource(R.drawable.znyj_lock_succeed);
											 }else 	if(share.getMessage().getUserLockList().getList().get(0).getCheckOrder().equals("4")){
												 LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
															(int) (display.getWidth() * 0.36),
															LinearLayout.LayoutParams.MATCH_PARENT);
												 liner_scroll.setLayoutParams(mParams1);
												 img_manage.setImageResource(R.drawable.znyj_lock_check);
												 one.setText("拒绝");
												 two.setText("同意");
												 view_button.setVisibility(View.VISIBLE);
												 delete_button.setVisibility(View.VISIBLE);
												 
											 }
										 }
										 if(share.getMessage().getUserLockList().getList().get(0).getId()+""!=null){
											 manageId=share.getMessage().getUserLockList().getList().get(0).getId();
										 }
										 if(share.getMessage().getUserLockList().getList().get(0).getRoom_name()!=null){
											 tv_jifang7.setText("机房名称："+share.getMessage().getUserLockList().getList().get(0).getRoom_name());
										 }
										 if(share.getMessage().getUserLockList().getList().get(0).getRealName()!=null){
											 tv_name7.setText(share.getMessage().getUserLockList().getList().get(0).getRealName());
										 }
										 if(share.getMessage().getUserLockList().getList().get(0).getTel()!=null){
											 tv_tel7.setText(share.getMessage().getUserLockList().getList().get(0).getTel());
										 }
										 
										 if(share.getMessage().getUserLockList().getList().get(0).getType()+""!=null){
											 // Type codes 1 to 6 map to fixed labels, and any
											 // other code keeps the earlier text.
											 String userType=share.getMessage().getUserLockList().getList().get(0).getType()+"";
											 if(userType.equals("1")){
												 tv_reason7.setText("通网");
												}else if(userType.equals("2")){
													tv_reason7.setText("电信");
												}else if(userType.equals("3")){
													tv_reason7.setText("联通");
												}else if(userType.equals("4")){
													tv_reason7.setText("移动");
												}else if(userType.equals("5")){
													tv_reason7.setText("长宽");
												}else if(userType.equals("6")){
													tv_reason7.setText("管理员");
												}
										 }
										 if(share.getMessage().getUserLockList().getList().get(0).getStartTime()+""!=null){
											 long data=	share.getMessage().getUserLockList().getList().get(0).getStartTime();
												Date date = new Date(data);
												String Time = sdf.format(date);
												// substring(0,16) keeps yyyy-MM-dd HH:mm.
												tv_data7.setText(Time.substring(0,16));
										 }
										 if(share.getMessage().getUserLockList().getList().get(0).getEndTime()+""!=null){
											 // applicationEnd is the application's end time in epoch
											 // milliseconds. delete_button and view_button act
											 // only while it is later than now.
											 applicationEnd=share.getMessage().getUserLockList().getList().get(0).getEndTime();
												Date date = new Date(applicationEnd);
												String Time = sdf.format(date);
												tv_time7.setText(Time.substring(0,16));
										 }
										 if(share.getMessage().getUserLockList().getList().get(0).getReason()!=null){
											 reason7.setText("说明："+share.getMessage().getUserLockList().getList().get(0).getReason());
										 }
										 // Thumbnails are cached on disk but not in memory, and a
										 // missing or failed URL shows img_load_one.
										 DisplayImageOptions options = new DisplayImageOptions.Builder()
								 .showImageForEmptyUri(R.drawable.img_load_one)
								 .showImageOnFail(R.drawable.img_load_one)
								 .cacheInMemory(false)
								 .imageScaleType(ImageScaleType.EXACTLY)
								 .cacheOnDisk(true).build();
										 // imageOrder is a comma-separated list of URLs, and an
										 // empty value hides both rows.
										 if(share.getMessage().getUserLockList().getList().get(0).getImageOrder()!=null&&!share.getMessage().getUserLockList().getList().get(0).getImageOrder().equals("")){
											 String [] str=share.getMessage().getUserLockList().getList().get(0).getImageOrder().split(",");
												 // One to four URLs use the first row only. Example:
												 // with 6 URLs both rows show, slots 0 to 5 load
												 // images and slots 6 and 7 are hidden, and URLs past
												 // the eighth are never displayed.
												 if(str.length>=1&&str.length<=4){
													 linear_img_0.setVisibility(View.VISIBLE);
													 linear_img_1.setVisibility(View.GONE);
													 ImageView [] img1 = new ImageView[4];
													 img1[0]=linear_img_01;
													 img1[1]=linear_img_02;
													 img1[2]=linear_img_03;
													 img1[3]=linear_img_04;
													 for (int i = 0; i < img1.length; i++) {
														 if(str.length>i){
															 ImageLoader.getInstance().displayImage(str[i], img1[i], options);
															 // A tap opens the pager over the whole array at
															 // index i. The 0 passed as position is not used by
															 // setImageClick.
															 setImageClick(img1[i],0,str,i);
															 img1[i].setVisibility(View.VISIBLE);
														 }else{
															 img1[i].setVisibility(View.GONE);
														 }
													 }
												 }else  if(str.length>4){
													 linear_img_0.setVisibility(View.VISIBLE);
													 linear_img_1.setVisibility(View.VISIBLE);
													 ImageView [] img1 = new ImageView[8];
													 img1[0]=linear_img_01;
													 img1[1]=linear_img_02;
													 img1[2]=linear_img_03;
													 img1[3]=linear_img_04;
													 img1[4]=linear_img_11;
													 img1[5]=linear_img_12;
													 img1[6]=linear_img_13;
													 img1[7]=linear_img_14;
													 for (int i = 0; i < img1.length; i++) {
														 if(str.length>i){
															 ImageLoader.getInstance().displayImage(str[i], img1[i], options);
															 setImageClick(img1[i],0,str,i);
															 img1[i].setVisibility(View.VISIBLE);
														 }else{
															 img1[i].setVisibility(View.GONE);
														 }
													 }
												 }
										 }else{
											 linear_img_0.setVisibility(View.GONE);
											 linear_img_1.setVisibility(View.GONE);
										 } 
										}else{
											linear_lock_6.setVisibility(View.VISIBLE);
											swipeLayout.setVisibility(View.GONE);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									if(share.getReason()!=null&&!share.getReason().toString().equals("")){
									}
									if(share.getOverdue()!=1){
										if(share.getOverdue()==2){
											signOutLogIn(IntelligentizeOpenLockActivity.this);
										}else{
											signOut(IntelligentizeOpenLockActivity.this);
										}
									}
								}

							}
							break;
						default:
					}
					break;
				// Any other what value falls to default and leaves open dialogs showing.
				case HttpRequest.SERVER_FAILED:
					Toast.makeText(IntelligentizeOpenLockActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
					if(lockDialog!=null){
						lockDialog.dismiss();
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Backs xListView with listItem, one row layout per time window. It reads listItem at draw
	 * time, so callers change the list and then call notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		public int getCount() {
			return listItem.size();
		}
		public Object getItem(int position) {
			return listItem.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Inflates layout_lock_two once per reused view and keeps its children in a ViewHolder
		 * tag, so later calls only rebind the data.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(
								R.layout.layout_lock_two, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.linear_item = (LinearLayout) convertView
						.findViewById(R.id.linear);
				holder.reason_linear = (LinearLayout) convertView
						.findViewById(R.id.reason_linear);
				holder.start_date = (TextView) convertView
						.findViewById(R.id.tv_data_start);
				holder.start_time = (TextView) convertView
						.findViewById(R.id.tv_time_start);
				holder.end_date = (TextView) convertView
						.findViewById(R.id.tv_data_end);
				holder.end_time = (TextView) convertView
						.findViewById(R.id.tv_time_end);
				holder.reason = (TextView) convertView
						.findViewById(R.id.tv_reason);
				holder.tv_start = (TextView) convertView
						.findViewById(R.id.tv_start);
				holder.tv_end = (TextView) convertView
						.findViewById(R.id.tv_end);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if(""+listItem.get(position).getStartTime()!=null){
					// Times are epoch milliseconds, shown as date and HH:mm like the other panels.
					startMillis=listItem.get(position).getStartTime();
					Date date = new Date(startMillis);
					String data = sdf.format(date);
					holder.start_date.setText(data.substring(0,10));
					holder.start_time.setText(data.substring(11,16));
				}else{
					holder.start_date.setText("暂无数据");
					holder.start_time.setText("暂无数据");
				}
				
				if(""+listItem.get(position).getEndTime()!=null){
					endMillis=listItem.get(position).getEndTime();
					Date date2 = new Date(endMillis);
					String data2= sdf.format(date2);
					holder.end_date.setText(data2.substring(0,10));
					holder.end_time.setText(data2.substring(11,16));
				}else{
					holder.end_date.setText("暂无数据");
					holder.end_time.setText("暂无数据");
				}

				Date date = new Date();
				// endMillis is a field shared by all rows, and each row sets it just above. A row whose
				// end time is earlier than now is drawn greyed out.
				if(endMillis<date.getTime()){
					holder.linear_item.setBackgroundResource(R.color.linear_lock);
					holder.start_date.setTextColor(getResources().getColor(R.color.login_botton));
					holder.start_time.setTextColor(getResources().getColor(R.color.login_botton));
					holder.end_date.setTextColor(getResources().getColor(R.color.login_botton));
					holder.end_time.setTextColor(getResources().getColor(R.color.login_botton));
					holder.tv_end.setTextColor(getResources().getColor(R.color.login_botton));
					holder.tv_start.setTextColor(getResources().getColor(R.color.login_botton));
				}else{
					holder.linear_item.setBackgroundResource(R.color.white);
					holder.start_date.setTextColor(getResources().getColor(R.color.login_dl));
					holder.start_time.setTextColor(getResources().getColor(R.color.login_dl));
					holder.end_date.setTextColor(getResources().getColor(R.color.login_dl));
					holder.end_time.setTextColor(getResources().getColor(R.color.login_dl));
					holder.tv_end.setTextColor(getResources().getColor(R.color.login_dl));
					holder.tv_start.setTextColor(getResources().getColor(R.color.login_dl));
				}

				// States 1 and 3 show the succeed icon and 4 the check icon. State 2 shows the
				// fail icon and the reason row, and a null state is drawn as pending.
				if(listItem.get(position).getCheckOrder()!=null){
					if(listItem.get(position).getCheckOrder().equals("1")){

						holder.img.setImageResource(R.drawable.znyj_lock_succeed);
						holder.reason_linear.setVisibility(View.GONE);

					}else 		if(listItem.get(position).getCheckOrder().equals("2")){
						holder.img.setImageResource(R.drawable.znyj_lock_fail);
						holder.reason_linear.setVisibility(View.VISIBLE);
					}else 	 if(listItem.get(position).getCheckOrder().equals("3")){
						holder.img.setImageResource(R.drawable.znyj_lock_succeed);
						holder.reason_linear.setVisibility(View.GONE);
					}else 	 if(listItem.get(position).getCheckOrder().equals("4")){
						holder.img.setImageResource(R.drawable.znyj_lock_check);
						holder.reason_linear.setVisibility(View.GONE);
					}
				}else{
					holder.img.setImageResource(R.drawable.znyj_lock_check);
					holder.reason_linear.setVisibility(View.GONE);
				}

				// The fail reason is prefixed when present, and otherwise the no-data text is
				// shown.
				if(listItem.get(position).getFailReason()!=null&&!listItem.get(position).getFailReason().equals("")){
					holder.reason.setText("原因说明："+listItem.get(position).getFailReason());
				}else{
					holder.reason.setText("暂无数据");
				}




			} catch (Exception e) {
				e.printStackTrace();
			}



			return convertView;
		}
	}
	/**
	 * Holds the child views of one row so getView finds them without lookups when a view is
	 * reused.
	 */
	static class ViewHolder {
		public ImageView img;
		public LinearLayout linear_item;
		public LinearLayout reason_linear;
		public TextView  start_date;
		public TextView  start_time;
		public TextView  end_date;
		public TextView  end_time;
		public TextView  reason;
		public TextView tv_start;
		public TextView tv_end;
	}
	/**
	 * Reloads the pending application every time the screen comes back, for example from the
	 * record or image screens, in either layout.
	 */
	@Override
    protected void onResume() {
        super.onResume();
		queryPendingApplication();
    }
	/**
	 * The thumbnail listener captures the URL array and its own index, and the position argument
	 * is unused.
	 */
	private void setImageClick(ImageView thumbnail, final int position,final String [] img,final int img_int) {
		thumbnail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showImages(img,img_int);
			}
		});
	}
	/**
	 * Opens the full-screen pager over every URL, starting at the given index. A null array does nothing.
	 */
	public void showImages(String[] img,int index) {
		if(img!=null){
			Intent intent = new Intent(IntelligentizeOpenLockActivity.this, ImagePagerActivity.class);
			intent.putExtra("image_urls", img);
			intent.putExtra("image_index", index);
			startActivity(intent);
		}

	}
}
