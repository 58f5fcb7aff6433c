/*
 * Shows a phone-recharge order and carries it through payment. For make "2" it first asks the
 * server to create the order, then fills in the returned order ID and time; for make "1" the ID
 * arrives in the intent. Pressing pay posts the order ID with the chosen pay type, then queries
 * the payment status. While the status reply's state is 1, the poll runnable repeats the query
 * every 3000 ms; any other state claims points and opens RechargeOrderActivity with them. Every
 * HTTP reply is relayed as a Message to one Handler, and the Message's arg1 says which request it
 * answers.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.prirarel.xDialog;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.BillPaymentDetails;
import com.tw.welrolor.BillPaymentDetails_x_List;
import com.tw.welrolor.Share;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

//话费充值 支付订单
// make "2": a new recharge from RepaidRechargeActivity, the order is created here first;
// make "1": an order picked on RechargeOrderActivity, orderID and dateTime come with it.
public class PrepaidPaymentMethodActivity extends BaseActivity {
	@EViewById
	public TextView txt_mobile;// 充值号码
	@EViewById
	public TextView txt_amount;// 面值
	@EViewById
	public TextView txt_value;// 支付金额
	@EViewById
	public TextView txt_orderID;// 订单号
	@EViewById
	public TextView txt_dateTime;// 下单时间
	@EOnClick
	@EViewById
	public LinearLayout linear_zhifubao;// 支付宝
	@EOnClick
	@EViewById
	public LinearLayout linear_weixin;// 微信支付
	@EViewById
	public ImageView zhifubao;// 选中标记
	@EViewById
	public ImageView weixin;// 选中标记
	@EOnClick
	@EViewById
	public Button bt_pay;
	@EOnClick
	@EViewById
	public Button bt_return;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	public xDialog progressDialog;
	/**
	 * orderID stays null until it comes from the intent or from the create reply, and bt_pay
	 * refuses to submit while it is null.
	 */
	String make, mobile, orderID;
	String payType = "2";// 1 支付宝 2 微信
	/**
	 * Limits the unpaid toast to one per payment attempt: it is set on the first state-1 reply and
	 * cleared when a new payment is submitted.
	 */
	boolean unpaidShown;

	public E getThis() {
		return this;
	}

	public int getResId() {
		return R.layout.activity_prepaid_payment_method;
	}

	public void beforInjectViews() {
	}

	public void afterInjectViews(Bundle savedInstanceState) {
		Intent data = getIntent();
		make = data.getStringExtra("make");
		mobile = data.getStringExtra("mobile");
		orderID = data.getStringExtra("orderID");
		txt_mobile.setText(mobile);
		txt_amount.setText(data.getStringExtra("amount") + "元");
		txt_value.setText("￥" + data.getStringExtra("payAmount") + "元");
		txt_orderID.setText(orderID);
		txt_dateTime.setText(data.getStringExtra("dateTime"));
		// Preselects WeChat so the check mark agrees with the default payType "2".
		choose("2");
		progressDialog = new xDialog(this);
		// Not cancelable, so it stays up until handleMessage dismisses it on the next reply.
		progressDialog.setCancelable(false);
		if ("2".equals(make)) {
			// 创建订单
			progressDialog.show();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", mobile);
			params.put("denominationId", data.getStringExtra("denominationId"));
			params.put("amount", data.getStringExtra("amount"));
			params.put("payAmount", data.getStringExtra("payAmount"));
			// Tag 1 routes the reply to the branch that stores orderID and the order time.
			send(SystemConfig.CallOrderDetails, params, 1);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			// Goes back to the page this flow came from: the order list for make "1", the recharge
			// form otherwise; open also finishes this page.
			open("1".equals(make) ? RechargeOrderActivity.class : RepaidRechargeActivity.class, null);
			break;
		case R.id.linear_zhifubao:
			choose("1");
			break;
		case R.id.linear_weixin:
			choose("2");
			break;
		case R.id.bt_pay:
			if (orderID == null) {
				Toast.makeText(this, "订单尚未创建", Toast.LENGTH_SHORT).show();
				break;
			}
			// Drops any status poll still pending from an earlier attempt, so it cannot run
			// alongside the new submission.
			handler.removeCallbacks(poll);
			progressDialog.show();
			Map<String, Object> params = order();
			params.put("payType", payType);
			send(SystemConfig.createOrder, params, 2);
			break;
		}
	}

	private void choose(String type) {
		payType = type;
		zhifubao.setVisibility(type.equals("1") ? View.VISIBLE : View.INVISIBLE);
		weixin.setVisibility(type.equals("2") ? View.VISIBLE : View.INVISIBLE);
	}

	private Map<String, Object> order() {
		// Builds a new map on each call, so bt_pay can add payType without the key leaking into
		// later status or point requests.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderID", orderID);
		return params;
	}

	private void send(String url, Map<String, Object> params, final int arg1) {
		// The callback copies the tag into arg1, the result code into what and the body into obj,
		// then hands them to the handler. The handler was created with the activity, so its
		// handleMessage runs on the main thread.
		request.setPost(url, params, new HttpCallback() {
			public void httpCallbackMethod(int what, String str) {
				Message message = new Message();
				message.arg1 = arg1;
				message.what = what;
				message.obj = str;
				handler.sendMessage(message);
			}
		});
	}

	private void open(Class<?> type, String num) {
		Intent intent = new Intent(this, type);
		// The "num" extra is added only when a value is given; the return button passes null.
		if (num != null) {
			intent.putExtra("num", num);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		// Finishing removes this payment page from the back stack.
		finish();
	}

	// 轮询支付状态，直到已支付或离开本页
	Runnable poll = new Runnable() {
		public void run() {
			// A poll that was posted before the page started finishing sends no request.
			if (!isFinishing()) {
				send(SystemConfig.queryRechargeStatus, order(), 3);
			}
		}
	};

	protected void onDestroy() {
		// Removes a pending delayed poll so it does not fire after the page is gone.
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	Handler handler = new Handler() {
		// arg1: 1 订单创建 2 提交支付 3 支付状态 4 领取积分
		public void handleMessage(Message msg) {
			// The dialog is dismissed on every reply, including poll replies that arrive while it
			// is not showing.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.what == 4) {
				Toast.makeText(PrepaidPaymentMethodActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				return;
			}
			// Besides what 4, any result code other than 3, and any null or empty body, is dropped
			// without a message.
			if (msg.what != 3 || msg.obj == null || msg.obj.toString().equals("")) {
				return;
			}
			if (msg.arg1 == 1) {
				// The create reply has its own model, BillPaymentDetails; every other tag is
				// parsed as Share.
				BillPaymentDetails details = gson.fromJson((String) msg.obj, BillPaymentDetails.class);
				if (!details.getSuccess()) {
					refuse(details.getReason(), details.getOverdue());
					return;
				}
				BillPaymentDetails_x_List vo = details.getMessage().getRechargeOrderVO();
				// Replacing the null orderID here is what lets bt_pay go ahead for make "2".
				orderID = vo.getOrderID();
				txt_orderID.setText(orderID);
				txt_dateTime.setText(vo.getDateTime());
				// 记住号码，下次充值时填入
				SharedPreferences.Editor editor = getSharedPreferences("mobile", MODE_PRIVATE).edit();
				editor.putString("mobile", mobile);
				editor.commit();
				return;
			}
			Share share = gson.fromJson((String) msg.obj, Share.class);
			if (!share.getSuccess()) {
				refuse(share.getReason(), share.getOverdue());
				return;
			}
			switch (msg.arg1) {
			case 2:
				// Resets the flag so that an unpaid result after this new submission shows its
				// toast again.
				unpaidShown = false;
				send(SystemConfig.queryRechargeStatus, order(), 3);
				break;
			case 3:
				// The state is read through Number, so whatever numeric type the parser produced
				// compares as an int, for example 1.0 gives 1.
				if (((Number) share.getMessage().get("state")).intValue() == 1) {
					if (!unpaidShown) {
						unpaidShown = true;
						Toast.makeText(PrepaidPaymentMethodActivity.this, "订单未支付", Toast.LENGTH_SHORT).show();
					}
					// Queries again after 3000 ms. Through poll and this branch the loop continues
					// until the state differs from 1 or the page finishes.
					handler.postDelayed(poll, 3000);
				} else {
					// Any state other than 1 leads to claiming points for the order.
					send(SystemConfig.earnPointByOrderId, order(), 4);
				}
				break;
			case 4:
				// The earned points go to the order list as "num", after passing through
				// RepaidRechargeActivity.subZeroAndDot.
				open(RechargeOrderActivity.class,
						RepaidRechargeActivity.subZeroAndDot(share.getMessage().get("point") + ""));
				break;
			}
		}
	};

	private void refuse(String reason, int overdue) {
		// The reason is shown only when it is non-empty. overdue 1 keeps the user on this page, 2
		// calls signOutLogIn, and any other value calls signOut.
		if (reason != null && !reason.equals("")) {
			Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
		}
		if (overdue == 2) {
			signOutLogIn(this);
		} else if (overdue != 1) {
			signOut(this);
		}
	}
}
