/*
 * Shows the user's violation orders in a list filtered by state tabs, and lets each row be
 * deleted, paid or opened in detail. Each tab records its state in stateFilter and posts that
 * state to the order-list endpoint. The HTTP callbacks wrap each reply in a Message tagged by arg1
 * (1 for the list, 2 for a delete) and send it to the handler. The handler parses the JSON with
 * Gson, swaps listItem and refreshes MyAdapter, and a successful delete reloads the list with
 * stateFilter. Pay and detail clicks pass the chosen order through the static
 * InformationConfig.illegal and then finish this activity.
 */
package com.sz.tongwang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.R;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.IllegalOrderList;
import com.tw.welrolor.IllegalOrderListPeccancyOrderListMap;
import com.tw.welrolor.Share;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**违章订单列表*/
public class IllegalOrderListActivity extends BaseActivity implements XListView.IXListViewListener {
	@EViewById
	public XListView xListView;//列表
	
	@EViewById
	public TextView wzdd_aipha;//动画效果积分显示
	@EOnClick
	@EViewById
	public Button      bt_return;                    //返回
	@EOnClick
	@EViewById                                       //全部
	public LinearLayout linear_all;
	@EOnClick
	@EViewById                                       //未支付
	public LinearLayout linear_paid;
	@EOnClick
	@EViewById                                       //代办中
	public LinearLayout linear_agent;
	@EOnClick
	@EViewById                                       //代办完成
	public LinearLayout linear_completed;
	@EOnClick
	@EViewById                                       //全部
	public TextView txt_all;
	@EOnClick
	@EViewById                                       //未支付
	public TextView txt_paid;
	@EOnClick
	@EViewById                                       //代办中
	public TextView txt_agent;
	@EOnClick
	@EViewById                                       //代办完成
	public TextView txt_completed;
	
	
	
	/**
	 * Shared by the detail and payment listeners; each click puts a new Intent here before
	 * starting the next screen.
	 */
	Intent intent;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	private MyAdapter myAdapter;
	/**
	 * MyAdapter reads rows straight from this field, so replacing the reference and calling
	 * notifyDataSetChanged is enough to show a new reply.
	 */
	private List<IllegalOrderListPeccancyOrderListMap> listItem = new ArrayList<IllegalOrderListPeccancyOrderListMap>();
	/**
	 * Shown before each list request and dismissed by the handler on any reply;
	 * setCancelable(false) keeps the user waiting for that reply.
	 */
	public xDialog progressDialog;
	private Animation animation;
	/**
	 * Points value sent by the caller under the extra "num"; it stays "" if reading the extras
	 * throws.
	 */
	String num = "";
	String stateFilter = "";
	
	@Override
	public void beforInjectViews() {
		
	}
	
	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// getExtras() returns null when the activity was started without extras, so the call
		// throws and the catch leaves num at "". getString can also return null, which the check
		// below allows for.
		try {
			num = getIntent().getExtras().getString("num");
		} catch (Exception e) {
			e.printStackTrace();
		}
		myAdapter = new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		
		//设置上拉加载功能禁用
		xListView.setPullLoadEnable(false);
		//设置下拉刷新功能禁用
		xListView.setPullRefreshEnable(false);
		//设置上拉下拉刷新监听
		xListView.setXListViewListener(this);
		
		// Created once here and reused by every tab click.
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		// The first load asks for every state, matching stateFilter's initial "", so a later delete
		// reloads the same unfiltered list.
		http("");
		
		// The points label animates only for a real gain: null, "" and "0" all skip it.
		if (num != null && !num.equals("0") && !num.equals("")){
			wzdd_aipha.setVisibility(View.VISIBLE);
			wzdd_aipha.setText("积分 +"+num);
			animation = AnimationUtils.loadAnimation(this,R.anim.alpha);
			wzdd_aipha.startAnimation(animation);
			// Hiding the label right after startAnimation still lets the alpha animation play,
			// since a ViewGroup draws a child that has a running animation, and the label is no
			// longer drawn once the animation ends.
			wzdd_aipha.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public int getResId() {
		return R.layout.activity_illegal_order_list;
	}
	
	@Override
	public E getThis() {
		return this;
	}
	
	/**
	 * Each tab has a LinearLayout case and a TextView case, so tapping the label or the area
	 * around it picks the same tab. Every tab resets the styling, highlights itself, records its
	 * state and reloads.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_return:
				// Sets the slide-left transition for the close that follows.
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				finish();
				break;
			case R.id.linear_all: case R.id.txt_all://全部
				setBtColor();
				txt_all.setTextColor(getResources().getColor(R.color.login_wangjimima));
				txt_all.setTextSize(15);
				// stateFilter holds the state asked for by the current tab: "" for all, "1" unpaid, "3" in
				// agency, "5" done; the delete callback reuses it to refresh.
				stateFilter = "";
				progressDialog.show();
				http("");
				break;
				
			case R.id.linear_paid: case R.id.txt_paid://待支付
				setBtColor();
				txt_paid.setTextColor(getResources().getColor(R.color.login_wangjimima));
				txt_paid.setTextSize(15);
				stateFilter = "1";
				progressDialog.show();
				http("1");
				break;
				
			case R.id.linear_agent: case R.id.txt_agent://代办中
				setBtColor();
				txt_agent.setTextColor(getResources().getColor(R.color.login_wangjimima));
				txt_agent.setTextSize(15);
				stateFilter = "3";
				progressDialog.show();
				http("3");
				break;
				
			case R.id.linear_completed: case R.id.txt_completed://完成
				setBtColor();
				txt_completed.setTextColor(getResources().getColor(R.color.login_wangjimima));
				txt_completed.setTextSize(15);
				stateFilter = "5";
				progressDialog.show();
				http("5");
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Puts all four tab labels back to the unselected colour and 13 sp, so it must run before the
	 * chosen tab is coloured and enlarged to 15, or that highlight would be overwritten.
	 */
	public void setBtColor(){
		txt_all.setTextColor(getResources().getColor(R.color.my_denglu));
		txt_paid.setTextColor(getResources().getColor(R.color.my_denglu));
		txt_agent.setTextColor(getResources().getColor(R.color.my_denglu));
		txt_completed.setTextColor(getResources().getColor(R.color.my_denglu));
		txt_all.setTextSize(13);
		txt_paid.setTextSize(13);
		txt_agent.setTextSize(13);
		txt_completed.setTextSize(13);
	}
	
	/**
	 * 删除违章订单
	 */
	public void http1(String orderON) {
		// Posts orderON to the delete endpoint. The callback tags the reply with arg1 = 2 so the
		// handler parses it as a Share result. No progress dialog is shown for a delete.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderON", orderON);
		request.setPost(SystemConfig.DeleteViolation, params,
				new HttpCallback() {
					
					@Override
					public void httpCallbackMethod(int what, String obj) {
						Message message = new Message();
						message.arg1 = 2;
						message.what = what;
						message.obj = obj;
						handler.sendMessage(message);
					}
				});
	}
	
	/**
	 * 获取违章订单列表
	 */
	public void http(String state) {
		// Posts the state string as given; the callback tags the reply with arg1 = 1 so the
		// handler parses it as an IllegalOrderList.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", state);
		request.setPost(SystemConfig.PeccancyOrderList, params,
				new HttpCallback() {
					
					@Override
					public void httpCallbackMethod(int what, String obj) {
						Message message = new Message();
						message.arg1 = 1;
						message.what = what;
						message.obj = obj;
						handler.sendMessage(message);
					}
				});
	}
	
	
	/**
	 * A Handler built with the no-arg constructor is tied to the Looper of the thread that creates
	 * the activity, so HttpRequest replies are handled on that thread, where views may be touched.
	 * Every message dismisses the dialog and stops the list indicators before its outcome is
	 * checked.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			//如果刷新或者加载更多，关闭
			onLoad();
			
			// what is the code passed to the HttpCallback: 3 is treated as success and 4 as a
			// server error, and any other value only gets the dismissal above.
			switch (msg.what) {
				case 3://成功
					switch (msg.arg1) {
						case 1:
							// A null or empty body is dropped without a message and leaves the
							// current list on screen.
							if (msg.obj != null && !msg.obj.toString().equals("")) {
								IllegalOrderList illegalOrderList = gson.fromJson((String) msg.obj, IllegalOrderList.class);
								if (illegalOrderList.getSuccess()) {
									listItem = illegalOrderList.getMessage().getPeccancyOrderList();
									myAdapter.notifyDataSetChanged();
								} else {
									if (illegalOrderList.getReason() != null && !illegalOrderList.getReason().toString().equals("")) {
										Toast.makeText(IllegalOrderListActivity.this,illegalOrderList.getReason().toString(),Toast.LENGTH_SHORT).show();
									}
									// An overdue value of 1 keeps the user signed in; 2 calls
									// signOutLogIn, and any other value calls signOut.
									if (illegalOrderList.getOverdue() != 1) {
										if (illegalOrderList.getOverdue() == 2) {
											signOutLogIn(IllegalOrderListActivity.this);
										} else {
											signOut(IllegalOrderListActivity.this);
										}
									}
								}
							}
							break;
						case 2:
							if (msg.obj != null && !msg.obj.toString().equals("")) {
								Share share = gson.fromJson((String) msg.obj,Share.class);
								if (share.getSuccess()) {
									// After a successful delete the list is reloaded with the last
									// chosen tab filter, so stateFilter must be kept in step with the
									// tab that is highlighted.
									http(stateFilter);
								} else {
									if (share.getReason() != null && !share.getReason().toString().equals("")) {
										Toast.makeText(IllegalOrderListActivity.this,share.getReason().toString(),Toast.LENGTH_SHORT).show();
									}
									// Same overdue handling as the list branch, applied to the
									// delete result.
									if (share.getOverdue() != 1) {
										if (share.getOverdue() == 2) {
											signOutLogIn(IllegalOrderListActivity.this);
										} else {
											signOut(IllegalOrderListActivity.this);
										}
									}
								}
							}
							break;
					}
					break;
				case 4://错误
					Toast.makeText(IllegalOrderListActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	
	/**
	 * Adapter over listItem; the count, items and row contents all come from that field at the
	 * moment they are asked for.
	 */
	public class MyAdapter extends BaseAdapter {                 //违章订单列表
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
			// The row position doubles as its id.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated once and its child views are cached in a ViewHolder tag, so a
			// recycled row skips the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.illegal_order_lis,null);
				holder.txt_cftTransId = (TextView) convertView.findViewById(R.id.txt_cftTransId);//编号
				holder.txt_payStatus = (TextView) convertView.findViewById(R.id.txt_payStatus);          //是否支付
				holder.txt_totalFee = (TextView) convertView.findViewById(R.id.txt_totalFee);  			  //总费用
				holder.txt_violationId = (TextView) convertView.findViewById(R.id.txt_violationId);           //违章条数
				holder.txt_datetime = (TextView) convertView.findViewById(R.id.txt_datetime); //违章提交时间
				holder.bt_delete = (Button) convertView.findViewById(R.id.bt_delete);         //删除
				holder.bt_payment = (Button) convertView.findViewById(R.id.bt_payment);        //支付
				holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);        //详情
				holder.txt_license_plate = (TextView) convertView.findViewById(R.id.txt_license_plate);        //车牌号码
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_cftTransId.setText("编号  "+listItem.get(position).getCftTransId());
			holder.txt_license_plate.setText(listItem.get(position).getVehicle());
			
			// payStatus arrives as a string and is parsed to an int. Status 1 shows both delete
			// and pay, 2 and 3 hide both, and 4 and 5 show delete only.
			int status = Integer.parseInt(listItem.get(position).getPayStatus());
			if(status == 1){
				holder.txt_payStatus.setText("未支付");
				holder.bt_delete.setVisibility(View.VISIBLE);
				holder.bt_payment.setVisibility(View.VISIBLE);
			}else if(status == 2){
				holder.txt_payStatus.setText("已支付");
				holder.bt_delete.setVisibility(View.GONE);
				holder.bt_payment.setVisibility(View.GONE);
			}else if(status == 3){
				holder.txt_payStatus.setText("代办中");
				holder.bt_delete.setVisibility(View.GONE);
				holder.bt_payment.setVisibility(View.GONE);
			}else if(status == 4){
				holder.txt_payStatus.setText("代办失败");
				holder.bt_delete.setVisibility(View.VISIBLE);
				holder.bt_payment.setVisibility(View.GONE);
			}else if(status == 5){
				holder.txt_payStatus.setText("完成");
				holder.bt_delete.setVisibility(View.VISIBLE);
				holder.bt_payment.setVisibility(View.GONE);
			}
			
			holder.txt_datetime.setText(listItem.get(position).getDatetime());
			// TotalFee is a count of cents, shown in units with the cents kept: 1250 shows as 12.5.
			holder.txt_totalFee.setText(subZeroAndDot(Double.parseDouble(listItem.get(position).getTotalFee())/100+""));
			
			// split takes a regex, so the pipe is escaped. "a|b|c" gives 3, "a|b|" gives 2 because
			// trailing empty parts are dropped, and "" gives 1.
			String[] violationIds = listItem.get(position).getViolationId().split("\\|"); 
			holder.txt_violationId.setText(""+violationIds.length);

			// The listeners are set again on every getView call, so a recycled row acts on its
			// current position and not on the one it showed before.
			setBtnDelete(holder, holder.bt_delete,position);//删除
			setBtnPayment(holder, holder.bt_payment,position);//支付
			setBtnLinear(holder, holder.linear,position);//详情
			
			return convertView;
		}
	}
	
	
	/**
	 * Opening the details stores the row's order in InformationConfig.illegal for
	 * IllegalOrderDetailsActivity, then closes this list.
	 */
	private void setBtnLinear(ViewHolder holder, LinearLayout linear,final int position) {
		linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				InformationConfig.illegal = listItem.get(position);
				intent = new Intent(IllegalOrderListActivity.this, IllegalOrderDetailsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				finish();
			}
		});
	}
	
	
	/**
	 * Deletes by the row's cftTransId, which is sent as orderON; the list reloads only after the
	 * server reports success.
	 */
	private void setBtnDelete(ViewHolder holder, Button bt_delete,final int position) {
		bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				http1(listItem.get(position).getCftTransId());
			}
		});
	}
	
	/**
	 * Besides the shared order, PayActivity gets the plate as "LicensePlate" and "2" as "Mark";
	 * this list is then closed.
	 */
	private void setBtnPayment(ViewHolder holder, Button bt_payment,final int position) {
		bt_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InformationConfig.illegal = listItem.get(position);
				intent = new Intent(IllegalOrderListActivity.this, PayActivity.class);
				intent.putExtra("LicensePlate",listItem.get(position).getVehicle());
				intent.putExtra("Mark","2");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				finish();
			}
		});
	}
	
	/**
	 * Trims a decimal string: "12.50" becomes "12.5", and "12.0" becomes "12." and then "12".
	 */
	public static String subZeroAndDot(String s) {
		// The index must be above 0, so only strings with a dot after the first character are
		// trimmed; "1200" has no dot, and its zeros are kept.
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}
	
	
	/**
	 * Caches the row's child views; it is stored as the row view's tag.
	 */
	static class ViewHolder {
		public TextView txt_cftTransId;//编号
		public TextView txt_payStatus;          //是否支付
		public TextView txt_totalFee;  			  //总费用
		public TextView txt_violationId;           //违章条数
		public TextView txt_datetime; //违章提交时间
		public Button bt_delete;         //删除
		public Button bt_payment;        //支付
		public LinearLayout linear;          //详情
		public TextView txt_license_plate;//车牌号码
	}
	
	
	/**
	 * 如果刷新或者加载更多，关闭
	 */
	private void onLoad() {
		// Stops both indicators. This runs on every reply, even though pull refresh and load more
		// are switched off.
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	/**
	 * Empty body; pull refresh is switched off in afterInjectViews.
	 */
	@Override
	public void onRefresh() {
		// 添加刷新动作
	}
	
	/**
	 * Empty body; load more is switched off in afterInjectViews.
	 */
	@Override
	public void onLoadMore() {
		// 添加加载动作
		
	}
}
