/*
 * Shows the user's phone top-up orders as a paged, pull-to-refresh list and lets a row be tapped
 * to go on to payment for that order. http() posts the current pageNum with a page size of 10. Its
 * callback hands the status code and body to the handler, which parses the body with Gson, appends
 * the rows to listItem and advances pageNum. MyAdapter renders listItem, and onRefresh and
 * onLoadMore drive further requests; a refresh first clears the list and resets pageNum to 1. An
 * optional "num" extra is flashed on entry as a points label with a fade animation.
 */
package com.sz.tongwang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.queryRecharge;
import com.tw.welrolor.queryRecharge_x_lsit_x;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class RechargeOrderActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@EViewById
	public XListView xListView;
	@EOnClick
	@EViewById
	public Button bt_return;
	@EViewById
	public TextView chda_aipha;
	Intent intent;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	/**
	 * Rows accumulated across pages; only onRefresh clears them.
	 */
	private List<queryRecharge_x_lsit_x> listItem = new ArrayList<queryRecharge_x_lsit_x>();
	private MyAdapter myAdapter;
	public xDialog progressDialog;
	/**
	 * Next page to request, starting at 1. It is incremented only after a successful reply, so a
	 * failed load is retried with the same page.
	 */
	public int pageNum = 1;
	private Animation animation;
	/**
	 * Points value passed in by the caller; stays empty when the activity is started without
	 * extras.
	 */
	String num = "";

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// getExtras() returns null when no extras were supplied; the exception is printed and num
		// keeps its empty default.
		try {
			num = this.getIntent().getExtras().getString("num");
		} catch (Exception e) {
			e.printStackTrace();
		}
		myAdapter = new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		xListView.setXListViewListener(this);
		// Non-cancellable dialog that stays up until the first reply reaches the handler, which
		// dismisses it.
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		http();
		// The label is shown only for a non-null, non-empty value other than "0". The view is
		// marked invisible right after the animation starts, so it disappears once the animation
		// ends.
		if (num != null && !num.equals("0") && !num.equals("")) {
			chda_aipha.setVisibility(View.VISIBLE);
			chda_aipha.setText("积分 +" + num);
			animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
			chda_aipha.startAnimation(animation);
			chda_aipha.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getResId() {
		return R.layout.activity_recharge_order;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts one page request. The callback only packs the code, the body and arg1 = 1 into a
	 * Message for the handler, which does the parsing and UI updates on the thread it was created
	 * on.
	 */
	public void http() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", pageNum);
		params.put("pageSize", "10");
		request.setPost(SystemConfig.queryRechargeList, params,
				new HttpCallback() {

					@Override
					public void httpCallbackMethod(int code, String value) {
						Message message = new Message();
						message.arg1 = 1;
						message.what = code;
						message.obj = value;
						handler.sendMessage(message);
						Log.e("2222", "话费订单：：：" + value);
					}
				});

	}

	/**
	 * Adapter over listItem; a row's position is its index into listItem and also its item id.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated and its views looked up once, then cached in the tag so
			// recycled rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.recharge_order_list, null);

				holder.txt_miaoshu_one = (TextView) convertView
						.findViewById(R.id.txt_miaoshu_one);
				holder.txt_qianshu_one = (TextView) convertView
						.findViewById(R.id.txt_qianshu_one);
				holder.txt_is_one = (TextView) convertView
						.findViewById(R.id.txt_is_one); // 状态
				holder.txt_time_one = (TextView) convertView
						.findViewById(R.id.txt_time_one);
				holder.txt_bianhao_one = (TextView) convertView
						.findViewById(R.id.txt_bianhao_one);

				holder.linear_one = (LinearLayout) convertView
						.findViewById(R.id.linear_one);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// The amount is divided by 100 before being labelled in 元, so a stored 5000 shows as
			// 50; payAmount is shown as stored.
			holder.txt_miaoshu_one.setText(listItem.get(position).getMobile()
					+ "——" + (listItem.get(position).getAmount() / 100)
					+ "元手机话费");
			holder.txt_qianshu_one.setText("￥"
					+ listItem.get(position).getPayAmount() + "元");
			// Each bind replaces the row's click listener, so a recycled row always opens the
			// order at its current position.
			setBtnPayment(holder, holder.linear_one, position);

			// States 1 to 5 map to unpaid, paid, recharging, recharge succeeded, and paid but
			// recharge failed. Any other value clears the text so a recycled row keeps no stale
			// status.
			if (listItem.get(position).getState() == 1) {
				holder.txt_is_one.setText("未支付");
			} else if (listItem.get(position).getState() == 2) {
				holder.txt_is_one.setText("已支付");
			} else if (listItem.get(position).getState() == 3) {
				holder.txt_is_one.setText("订单充值中");
			} else if (listItem.get(position).getState() == 4) {
				holder.txt_is_one.setText("话费充值成功");
			} else if (listItem.get(position).getState() == 5) {
				holder.txt_is_one.setText("已支付，话费充值失败，请联系客服");
			} else {
				holder.txt_is_one.setText("");
			}

			holder.txt_time_one.setText(listItem.get(position).getDateTime());
			holder.txt_bianhao_one.setText(listItem.get(position).getOrderID());

			return convertView;
		}
	}

	/**
	 * Holds a row's views; getView fills only the *_one fields and linear_one.
	 */
	static class ViewHolder {
		public TextView txt_miaoshu_one, txt_bianhao_one, txt_is_one,
				txt_qianshu_one, txt_time_one;
		public TextView txt_miaoshu, txt_bianhao, txt_is, txt_qianshu,
				txt_time;
		public LinearLayout linear, linear_one;

	}

	/**
	 * Runs for every reply. The dialog is dismissed and the list's refresh and load-more
	 * indicators are stopped before the code is examined, so the spinners end on success, failure
	 * and empty bodies alike.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			onLoad();
			switch (msg.what) {
			// Code 3 with arg1 1 carries a body from http(). A null or empty body is ignored and
			// pageNum stays unchanged.
			case 3:
				switch (msg.arg1) {
				case 1:
					if (msg.obj == null || msg.obj.toString().equals("")) {

					} else {
						queryRecharge rechargeOrders = gson.fromJson(
								(String) msg.obj, queryRecharge.class);
						if (rechargeOrders.getSuccess()) {
							// With 3 pages in total, loading page 3 makes pageNum 4, which exceeds
							// the page count and turns pull-to-load-more off.
							pageNum++;
							if (rechargeOrders.getMessage()
									.getRechargePage().getPages() < pageNum) {
								xListView.setPullLoadEnable(false);
							} else {
								xListView.setPullLoadEnable(true);
							}
							listItem.addAll(rechargeOrders.getMessage()
									.getRechargePage().getList());
							myAdapter.notifyDataSetChanged();
						} else {
							// On a failed reply the server's reason, if any, is toasted. Overdue 1
							// leaves the user here, 2 calls signOutLogIn and any other value calls
							// signOut.
							if (rechargeOrders.getReason() != null
									&& !rechargeOrders.getReason().toString()
											.equals("")) {
								Toast.makeText(RechargeOrderActivity.this,
										rechargeOrders.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}

							if (rechargeOrders.getOverdue() == 1) {
							} else if (rechargeOrders.getOverdue() == 2) {
								BaseActivity
										.signOutLogIn(RechargeOrderActivity.this);
							} else {
								BaseActivity.signOut(RechargeOrderActivity.this);
							}
						}
					}
					break;

				}
				break;
			// Code 4 only shows a generic server error toast and leaves the list as it is.
			case 4:
				Toast.makeText(RechargeOrderActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	/**
	 * Gives the row's layout a listener that opens PrepaidPaymentMethodActivity with make "1" and
	 * the order's fields as string extras, then finishes this list.
	 */
	private void setBtnPayment(ViewHolder holder, LinearLayout bt_payment,
			final int position) {
		bt_payment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(RechargeOrderActivity.this,
						PrepaidPaymentMethodActivity.class);// 充值
				intent.putExtra("make", "1");
				intent.putExtra("mobile", listItem.get(position).getMobile() + "");
				intent.putExtra("payAmount",
						subZeroAndDot(listItem.get(position).getPayAmount() + ""));
				// Uses the same /100 conversion as the row text, so the next screen sees the
				// amount the row displayed.
				intent.putExtra("amount",
						"" + listItem.get(position).getAmount() / 100);
				intent.putExtra("denominationId", "" + listItem.get(position).getDenominationId());
				intent.putExtra("dateTime", listItem.get(position).getDateTime());
				intent.putExtra("orderID", listItem.get(position).getOrderID());
				
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
				finish();
			}
		});

	}

	/**
	 * Trims a decimal's trailing zeros, then any dangling dot: "12.50" becomes "12.5", and "30.00"
	 * becomes "30." and then "30". A string with no dot past index 0, such as "100", is returned
	 * unchanged, so its zeros are kept.
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	/**
	 * Ends both pull indicators; the handler calls this at the start of every message.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * Re-enables load-more and empties and redraws the list before requesting page 1 again. This
	 * keeps the new first page from being appended after old rows.
	 */
	@Override
	public void onRefresh() {
		xListView.setPullLoadEnable(true);
		listItem.clear();
		myAdapter.notifyDataSetChanged();
		pageNum = 1;
		http();
	}

	/**
	 * Requests pageNum, which the last successful reply has already advanced.
	 */
	@Override
	public void onLoadMore() {
		http();
	}

}
