/*
 * Shows one violation-payment order held in InformationConfig.illegal: its header fields are
 * filled from that shared object, then its cftTransId is posted to fetch the per-violation list.
 * Both network replies are turned into Messages tagged with arg1 and handled on the Handler, which
 * dismisses the progress dialog before acting on the reply. A successful delete, or pressing
 * return, goes back to IllegalOrderListActivity and finishes this screen; pressing pay hands the
 * plate to PayActivity. The shared order must be set before this screen starts, because setDetails
 * and every button read it.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.IllegalOrderDetails;
import com.tw.welrolor.IllegalOrderDetailspeccancyListMap;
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

public class IllegalOrderDetailsActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@EViewById
	public XListView xListView;
	@EViewById
	public TextView txt_cftTransId, txt_license_plate, txt_payStatus,
			txt_datetime, txt_totalFee, txt_violationId;
	@EOnClick
	@EViewById
	public Button bt_payment, bt_return, bt_delete;
	Intent intent;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// The adapter reads the outer listItem field on each call, so swapping that field and
		// calling notifyDataSetChanged is enough to redraw the list.
		myAdapter = new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		// setDetails runs before the request because it only needs the shared order, not the
		// server reply; the dialog is shown before posting so the Handler's dismiss always has
		// something to close.
		setDetails();
		progressDialog.show();
		http(InformationConfig.illegal.getCftTransId());
	}

	@Override
	public int getResId() {
		return R.layout.activity_illegal_order_details;
	}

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.illegal_order_details_list, null);
				holder.txt_viloationLocation = (TextView) convertView
						.findViewById(R.id.txt_viloationLocation);
				holder.txt_violationTime = (TextView) convertView
						.findViewById(R.id.txt_violationTime);
				holder.txt_viloationDetail = (TextView) convertView
						.findViewById(R.id.txt_viloationDetail);
				holder.txt_FineFee = (TextView) convertView
						.findViewById(R.id.txt_FineFee);
				holder.txt_wzdm = (TextView) convertView
						.findViewById(R.id.txt_wzdm);
				holder.txt_LateFee = (TextView) convertView
						.findViewById(R.id.txt_LateFee);
				holder.txt_DealFee = (TextView) convertView
						.findViewById(R.id.txt_DealFee);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txt_viloationLocation.setText(listItem.get(position)
					.getViloationLocation());
			holder.txt_violationTime.setText(listItem.get(position)
					.getViolationTime());
			holder.txt_viloationDetail.setText(listItem.get(position)
					.getViloationDetail());
			// fees arrive in cents and are shown in whole units
			if (listItem.get(position).getFineFee().equals("0")) {
				holder.txt_FineFee.setText("0");
			} else {
				// Integer division drops the remainder, so "1550" shows as 15 and "99" shows as 0;
				// a value that is not a whole number makes parseInt throw.
				holder.txt_FineFee.setText(""
						+ Integer.parseInt(listItem.get(position).getFineFee())
						/ 100);
			}

			// Shows only the second character of the code, so the code must have at least two
			// characters or substring throws.
			holder.txt_wzdm.setText(listItem.get(position).getWzdm()
					.substring(1, 2));
			if (listItem.get(position).getLateFee().equals("0")) {
				holder.txt_LateFee.setText("0");
			} else {
				holder.txt_LateFee.setText(""
						+ Integer
								.parseInt(listItem.get(position).getLateFee())
						/ 100);
			}
			if (listItem.get(position).getDealFee().equals("0")) {
				holder.txt_DealFee.setText("0");
			} else {
				holder.txt_DealFee.setText(""
						+ Integer
								.parseInt(listItem.get(position).getDealFee())
						/ 100);
			}

			return convertView;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Only the three buttons marked for click injection reach this switch; other ids fall through
	 * with no action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			// Clearing the shared order here means this screen cannot be rebuilt from it
			// afterwards, so it is cleared only on the path that also finishes the screen.
			InformationConfig.illegal = null;
			intent = new Intent(this, IllegalOrderListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			finish();
			break;
		case R.id.bt_delete:
			progressDialog.show();
			// The same order number that loaded the details is sent as the delete key; the reply
			// comes back with arg1 set to 2.
			http1(InformationConfig.illegal.getCftTransId());
			break;
		case R.id.bt_payment:
			intent = new Intent(this, PayActivity.class);
			intent.putExtra("LicensePlate",
					InformationConfig.illegal.getVehicle());
			// The "2" marker is passed as a string extra alongside the plate, and this screen
			// finishes without waiting for a result.
			intent.putExtra("Mark", "2");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			finish();
			break;
		}
	}

	public void setDetails() {
		txt_cftTransId.setText("编号  "
				+ InformationConfig.illegal.getCftTransId());
		txt_license_plate.setText(InformationConfig.illegal.getVehicle());
		// getPayStatus must hold a whole number; for a value outside 1 to 5 the status text and
		// both buttons keep whatever the layout set.
		int status = Integer.parseInt(InformationConfig.illegal.getPayStatus());
		if (status == 1) {
			txt_payStatus.setText("未支付");
			bt_delete.setVisibility(View.VISIBLE);
			bt_payment.setVisibility(View.VISIBLE);
		} else if (status == 2) {
			txt_payStatus.setText("已支付");
			bt_delete.setVisibility(View.GONE);
			bt_payment.setVisibility(View.GONE);
		} else if (status == 3) {
			txt_payStatus.setText("代办中");
			bt_delete.setVisibility(View.GONE);
			bt_payment.setVisibility(View.GONE);
		} else if (status == 4) {
			txt_payStatus.setText("代办失败");
			bt_delete.setVisibility(View.VISIBLE);
			bt_payment.setVisibility(View.GONE);
		} else if (status == 5) {
			txt_payStatus.setText("完成");
			bt_delete.setVisibility(View.VISIBLE);
			bt_payment.setVisibility(View.GONE);
		}
		txt_datetime.setText(InformationConfig.illegal.getDatetime());
		// The total is shown in whole units the same way as the row fees, for example "2550"
		// becomes 25.
		txt_totalFee.setText(""
				+ Integer.parseInt(InformationConfig.illegal.getTotalFee())
				/ 100);
		// violation ids are joined with '|'; show how many there are
		String[] violationIds = InformationConfig.illegal.getViolationId().split("\\|");
		txt_violationId.setText("" + violationIds.length);
	}

	/**
	 * Both requests share this HttpRequest and Gson, created when the activity object is built.
	 */
	HttpRequest request = new HttpRequest(this);
	Gson gson = new Gson();

	public void http1(String orderON) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderON", orderON);
		request.setPost(SystemConfig.DeleteViolation, params,
				new HttpCallback() {
					@Override
					public void httpCallbackMethod(int code, String content) {
						Message message = new Message();
						message.arg1 = 2;
						message.what = code;
						message.obj = content;
						handler.sendMessage(message);
					}
				});
	}

	public void http(String orderON) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderON", orderON);
		request.setPost(SystemConfig.IllegalOrderDetails, params,
				new HttpCallback() {
					@Override
					public void httpCallbackMethod(int code, String content) {
						Message message = new Message();
						message.arg1 = 1;
						message.what = code;
						message.obj = content;
						handler.sendMessage(message);
					}
				});

	}

	/**
	 * Only strings with a dot after the first character are trimmed: "12.500" becomes "12.5" and
	 * "12.0" becomes "12." and then "12"; "100" and ".5" come back unchanged.
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			// The pattern is anchored at the end, so the match that starts at the first of the
			// trailing zeros runs to the end and removes them all.
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	private List<IllegalOrderDetailspeccancyListMap> listItem = new ArrayList<IllegalOrderDetailspeccancyListMap>();
	private MyAdapter myAdapter;
	public xDialog progressDialog;

	// arg1: 1 = order details response, 2 = delete response
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null)
				progressDialog.dismiss();
			onLoad();
			// msg.what carries the code from the HttpCallback: 4 only shows a toast, 3 parses the
			// body, and any other code just closes the dialog.
			switch (msg.what) {
			case 4:
				Toast.makeText(IllegalOrderDetailsActivity.this, "服务器开小差了",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				switch (msg.arg1) {
				case 1:
					// An empty or missing body is skipped with no message to the user.
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						IllegalOrderDetails illegalOrderDetails = gson.fromJson(
								(String) msg.obj, IllegalOrderDetails.class);
						if (illegalOrderDetails.getSuccess()) {
							// The list field is replaced with the parsed list, not copied into the
							// old one.
							listItem = illegalOrderDetails.getMessage()
									.getPeccancyList();
							myAdapter.notifyDataSetChanged();
						} else {
							if (illegalOrderDetails.getReason() != null
									&& !illegalOrderDetails.getReason()
											.toString().equals(""))
								Toast.makeText(
										IllegalOrderDetailsActivity.this,
										illegalOrderDetails.getReason()
												.toString(), Toast.LENGTH_SHORT)
										.show();
							// When the reply fails, overdue 1 keeps the user on this screen, 2
							// calls signOutLogIn and any other value calls signOut; the delete
							// branch below follows the same rule.
							if (illegalOrderDetails.getOverdue() != 1) {
								if (illegalOrderDetails.getOverdue() == 2)
									signOutLogIn(IllegalOrderDetailsActivity.this);
								else
									signOut(IllegalOrderDetailsActivity.this);
							}
						}
					}
					break;
				case 2:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						Share share = gson.fromJson((String) msg.obj,
								Share.class);
						if (share.getSuccess()) {
							// A successful delete leaves this screen the same way as the return
							// button but keeps the shared order set.
							intent = new Intent(IllegalOrderDetailsActivity.this,IllegalOrderListActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
							finish();
						} else {
							if (share.getReason() != null
									&& !share.getReason().toString().equals(""))
								Toast.makeText(IllegalOrderDetailsActivity.this,
										share.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							if (share.getOverdue() != 1) {
								if (share.getOverdue() == 2)
									signOutLogIn(IllegalOrderDetailsActivity.this);
								else
									signOut(IllegalOrderDetailsActivity.this);
							}
						}
					}
					break;
				}
				break;
			}
		}
	};

	/**
	 * Both pull actions are turned off in afterInjectViews, so these stop calls only reset the
	 * list's header and footer state.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	static class ViewHolder {
		public TextView txt_viloationLocation;
		public TextView txt_violationTime;
		public TextView txt_viloationDetail;
		public TextView txt_FineFee;
		public TextView txt_wzdm;
		public TextView txt_LateFee;
		public TextView txt_DealFee;

	}
}
