/*
 * Shows a paged list of time windows for one room, fetched from the server for the logged-in phone
 * number. Each window is drawn with its dates, a colour that marks it as past or current, and a
 * check-status icon. afterInjectViews reads the room name and id from the launching intent, shows
 * a blocking progress dialog and requests page one; onRefresh resets pageNum to 1, while
 * onLoadMore reuses the current pageNum. The HTTP callback hands each reply to handler as a
 * Message, and handler merges the page into listItem and decides whether load-more stays enabled.
 * MyAdapter renders listItem directly, so every change to that list must be followed by
 * notifyDataSetChanged.
 */
package com.sz.tongwang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.ZNYJLock;
import com.tw.prirarel.xDialog;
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
 * Implementing IXListViewListener lets the list's pull-to-refresh and load-more gestures call
 * onRefresh and onLoadMore.
 */
public class IntelligentizeTimeRecordActivity extends BaseActivity implements XListView.IXListViewListener{

	@EViewById
	private XListView xListView;
	/**
	 * Rows gathered across pages. The list is cleared only when a page-one reply carries a
	 * non-empty list, so a refresh that returns no rows keeps the old ones on screen.
	 */
	private List<ZNYJLock.MessageEntity.UserLockVOsEntity.ListEntity> listItem=new ArrayList<ZNYJLock.MessageEntity.UserLockVOsEntity.ListEntity>();
	private MyAdapter myAdapter;
	Intent intent;
	@EOnClick
	@EViewById
	private Button time_bt_return;
	@EOnClick
	@EViewById
	private TextView tv_name;
	public xDialog progressDialog;
	/**
	 * startMillis and endMillis are shared by every getView call, and each bound row overwrites
	 * them.
	 */
	long startMillis;
	long endMillis;
	Gson gson=new Gson();
	HttpRequest request=new HttpRequest(this);
	/**
	 * Next page to request. It starts at 1, goes up after each successful reply and is reset by
	 * onRefresh, so after the first reply a load-more asks for page 2.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	String roomName="";
	String timenum="";
	String roomId="";

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// If the extras are null, the exception is caught below and both fields keep their empty
		// defaults. If only "back" is missing, roomId is still read before the equals check
		// throws, and the title text stays unchanged.
		Bundle bundle = this.getIntent().getExtras();
		try {
			roomName=bundle.getString("back");
			roomId=	bundle.getString("roomId");
			if(!roomName.equals("")){
				tv_name.setText(roomName);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		Log.e("1111111", "AAAA::"+timenum);
		myAdapter=new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		xListView.setXListViewListener(this);
		// Load-more starts off; handler turns it on only after a reply reports further pages.
		xListView.setPullLoadEnable(false);
		// The dialog cannot be dismissed by the user, and handler closes it when a reply arrives.
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Without a stored phone number, no request is made and the screen closes at once.
		if (!InformationConfig.tel.equals("")) {
			queryTimeWindows(InformationConfig.tel,roomId);
		}else
		{
			progressDialog.dismiss();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}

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
		return R.layout.activity_intelligentize_time_record;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_bt_return:
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Posts tel, roomId, pageNum and pageSize to the queryAllUserLockByTel endpoint. pageNum is
	 * read at call time, so callers must set it before calling.
	 */
	public void queryTimeWindows(String tel,String roomId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel",tel);
		params.put("roomId",roomId);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		Log.e("DBDBDB", "查询授权机房时间列表 上传数据："+params);
		request.setPost(SystemConfig.queryAllUserLockByTel,
				params,  new HttpCallback(){
					@Override
					public void httpCallbackMethod(int code,
												   String result) {
						// arg1 = 1 marks the reply as coming from this query, and what carries the
						// HttpRequest result code that handleMessage switches on.
						Message msg = new Message();
						msg.arg1 = 1;
						msg.what = code;
						msg.obj = result;
						handler.sendMessage(msg);
						Log.e("DBDBDB", "查询授权机房时间列表："+result);
					}
				});

	}
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Both steps run for every message code, so neither the list nor the dialog stays in a
			// loading state whatever the outcome.
			onLoad();
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
				// Code 3 is handled as a response body and code 4 as a server failure. Other codes
				// only clear the loading state.
				case HttpRequest.REPLY:
					switch (msg.arg1) {
						case 1:
							if (msg.obj!=null&&!msg.obj.toString().equals("")) {
								ZNYJLock reply=gson.fromJson((String) msg.obj,ZNYJLock.class);
								if (reply.isSuccess()) {
									try {
										// For example, a page-one reply with 10 entries clears
										// listItem and appends 10; a page-two reply with 3 more
										// then brings the list to 13.
										if (reply.getMessage().getUserLockVOs().getList()!=null&&reply.getMessage().getUserLockVOs().getList().size()>0) {
											if(pageNum == 1){
												listItem.clear();
											}
											for(int i=0;i<reply.getMessage().getUserLockVOs().getList().size();i++) {
												listItem.add(reply.getMessage().getUserLockVOs().getList().get(i));
											}
										}
										// pageNum advances even when the page brought no rows, but
										// not if reading the list above threw.
										pageNum++;
										myAdapter.notifyDataSetChanged();
									}catch (Exception e){
										e.printStackTrace();
									}
									// Paging stays off when the reply has no list, when the server
									// reports a single page or when pageNum has already passed the
									// page count. This check runs even when the list parse above
									// threw.
									if(reply.getMessage()==null||reply.getMessage().getUserLockVOs()==null||reply.getMessage().getUserLockVOs().getPages()==1||reply.getMessage().getUserLockVOs().getPages()<pageNum){
										// With pages = 3, the reply to page 1 leaves pageNum at 2
										// and paging on; the reply to page 3 leaves pageNum at 4,
										// which is greater than 3, so paging goes off.
										xListView.setPullLoadEnable(false);
									}else{
										xListView.setPullLoadEnable(true);
									}

								}else {
									// On a failed reply, the server's reason is shown if present.
									// overdue then picks the follow-up: 1 stays on this screen, 2
									// calls signOutLogIn and any other value calls signOut.
									if (reply.getReason()!=null&&!reply.getReason().toString().equals("")) {
										Toast.makeText(IntelligentizeTimeRecordActivity.this, reply.getReason().toString(), Toast.LENGTH_SHORT).show();
									}
									if (reply.getOverdue()==1) {

									}else if(reply.getOverdue()==2){
										signOutLogIn(IntelligentizeTimeRecordActivity.this);
									}else {
										signOut(IntelligentizeTimeRecordActivity.this);
									}
								}
							}
							break;
					}

					break;
				case HttpRequest.SERVER_FAILED:
					// A server failure only shows a toast, leaving listItem and pageNum as they
					// were.
					Toast.makeText(IntelligentizeTimeRecordActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};
	/**
	 * Ends both pull states of XListView so its header and footer stop their loading indicators.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Restarts from page 1. Old rows are replaced only once page 1 comes back with rows.
		pageNum=1;
		progressDialog.show();
		queryTimeWindows(InformationConfig.tel,roomId);
	}
	@Override
	public void onLoadMore() {
		// Requests the current pageNum, which the previous reply has already advanced.
		progressDialog.show();
		queryTimeWindows(InformationConfig.tel,roomId);
	}
	/**
	 * Cached on each row view through setTag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		public TextView start_date;//开始日期
		public TextView start_time;//开始时间
		public TextView end_date;//结束日期
		public TextView end_time;//结束时间
		public TextView reason;
		public ImageView img;
		public LinearLayout reason_linear;
		public LinearLayout linear_item;
		public TextView tv_start;
		public TextView tv_end;
	}
	/**
	 * Reads the activity's listItem directly, and each item's id is simply its position.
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

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {		
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_lock_one, null);
				holder.img=(ImageView)convertView.findViewById(R.id.img);
				holder.linear_item=(LinearLayout)convertView.findViewById(R.id.linear);
				holder.reason_linear=(LinearLayout)convertView.findViewById(R.id.reason_linear);
				holder.start_date=(TextView)convertView.findViewById(R.id.tv_data_start);
				holder.start_time=(TextView)convertView.findViewById(R.id.tv_time_start);
				holder.end_date=(TextView)convertView.findViewById(R.id.tv_data_end);
				holder.end_time=(TextView)convertView.findViewById(R.id.tv_time_end);
				holder.reason=(TextView)convertView.findViewById(R.id.tv_reason);
				holder.tv_start=(TextView)convertView.findViewById(R.id.tv_start);
				holder.tv_end=(TextView)convertView.findViewById(R.id.tv_end);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// The pattern puts the date in characters 0 to 9 and HH:mm in characters 11 to 15,
				// so the substrings below drop the seconds. Times are formatted in the device's
				// default time zone.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				if(""+listItem.get(position).getStartTime()!=null){
					startMillis=listItem.get(position).getStartTime();
					Date date = new Date(startMillis);
				 	String time = simpleDateFormat.format(date);
		 			holder.start_date.setText(time.substring(0,10));
		 			holder.start_time.setText(time.substring(11, 16));			 			
				}else{
					holder.start_date.setText("暂无数据");
					holder.start_time.setText("暂无数据");
				}	
				if(""+listItem.get(position).getEndTime()!=null){
					endMillis=listItem.get(position).getEndTime();
					Date date = new Date(endMillis);
					String time2=simpleDateFormat.format(date);
					holder.end_date.setText(time2.substring(0,10));
					holder.end_time.setText(time2.substring(11, 16));
				}else{
					holder.end_date.setText("暂无数据");
					holder.end_time.setText("暂无数据");

				}
				//获取系统现在时间
				Date date = new Date();
				// Rows whose end time is earlier than now get the lock background and login_botton
				// text. Later ones get white and login_dl. The comparison reads the endMillis field
				// written above.
				if (endMillis < date.getTime()) {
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

				// checkOrder values "1" and "3" show the success icon, "2" shows the fail icon
				// together with the reason row, and "4" or null shows the check icon. Any other
				// value leaves the icon and reason visibility of the recycled row unchanged.
				if(listItem.get(position).getCheckOrder()!=null){
					if(listItem.get(position).getCheckOrder().equals("1")){
						holder.img.setImageResource(R.drawable.znyj_lock_succeed);
						holder.reason_linear.setVisibility(View.GONE);
					}else if(listItem.get(position).getCheckOrder().equals("2")){
						holder.img.setImageResource(R.drawable.znyj_lock_fail);
						holder.reason_linear.setVisibility(View.VISIBLE);
					}else if(listItem.get(position).getCheckOrder().equals("3")){
						holder.img.setImageResource(R.drawable.znyj_lock_succeed);
						holder.reason_linear.setVisibility(View.GONE);
					}else if(listItem.get(position).getCheckOrder().equals("4")){
						holder.img.setImageResource(R.drawable.znyj_lock_check);
						holder.reason_linear.setVisibility(View.GONE);
					}
				}else{
					holder.img.setImageResource(R.drawable.znyj_lock_check);
					holder.reason_linear.setVisibility(View.GONE);
				}
				// The reason text is set on every bind, with only the prefix when there is no
				// reason, so a recycled row never keeps another row's reason.
				if(listItem.get(position).getFailReason()!=null&&!listItem.get(position).getFailReason().equals("")){
					holder.reason.setText("原因说明:"+listItem.get(position).getFailReason());
				}else{
					holder.reason.setText("原因说明:");
					
				}
			} catch (Exception e) {
				// Any exception while binding is only logged, and the row is returned with
				// whatever fields were set before it.
				e.printStackTrace();
			}
			return convertView;
		}

	}
}
