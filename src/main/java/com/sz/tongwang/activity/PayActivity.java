/*
 * Shows a violation-payment order taken from one of two shared fields chosen by the Mark extra,
 * lets the user pick a payment type, and on pay posts createOrder. Each request is tagged in arg1
 * and answered through handler: a successful createOrder starts poll, which fetches the order list
 * and looks for this order's id. An unpaid order shows a cross once and is asked about again after
 * three seconds; a paid one shows a tick and claims points. The points reply, or the return
 * button, goes through open, which stops polling, clears both shared order fields and opens the
 * order list.
 */
package com.sz.tongwang.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.IllegalOrderList;
import com.tw.welrolor.IllegalOrderListPeccancyOrderListMap;
import com.tw.welrolor.PayMap;
import com.tw.welrolor.Share;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 违章代缴支付：Mark "1" 为刚创建的订单（InformationConfig.pay），Mark "2" 为订单列表中选中的订单（InformationConfig.illegal）。
 * Paying hands the order to billing, then asks the order's state until it is paid; a paid order earns its points and
 * the order list opens showing them.
 */
public class PayActivity extends BaseActivity {
	@EOnClick
	@EViewById
	public Button bt_return, bt_pay;
	@EOnClick
	@EViewById
	public LinearLayout zhifubao_linear, weixin_linear;
	@EViewById
	public ImageView zhifubao_weizhang, weixin_weizhang;
	@EViewById
	public TextView txt_license_plate, txt_cftTransId, txt_totalFee, txt_violationId;

	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	public xDialog progressDialog;
	Dialog result;
	String orderID;
	String payType;
	/**
	 * Limits the unpaid cross and toast to one showing per pay tap while poll keeps asking.
	 */
	boolean unpaidShown;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_pay;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		String totalFee, violationId;
		if ("1".equals(getIntent().getStringExtra("Mark"))) {
			PayMap order = InformationConfig.pay.getMessage().getPeccancyOrder();
			orderID = order.getCftTransId();
			totalFee = order.getTotalFee();
			violationId = order.getViolationId();
		} else {
			IllegalOrderListPeccancyOrderListMap order = InformationConfig.illegal;
			orderID = order.getCftTransId();
			totalFee = order.getTotalFee();
			violationId = order.getViolationId();
		}
		txt_license_plate.setText(getIntent().getStringExtra("LicensePlate"));
		txt_cftTransId.setText("编号  " + orderID);
		// totalFee is parsed as an integer and divided by 100 with integer division, e.g. "1550"
		// shows 15; a non-numeric value throws here.
		txt_totalFee.setText("" + Integer.parseInt(totalFee) / 100);
		// Counts the ids joined by "|", e.g. "a|b|c" shows 3; the bar is escaped because split
		// takes a regular expression.
		txt_violationId.setText("" + violationId.split("\\|").length);
		// Starts with option "2", the WeChat row, selected.
		choose("2");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			open(null);
			break;
		case R.id.zhifubao_linear:// 支付宝
			choose("1");
			break;
		case R.id.weixin_linear:// 微信
			choose("2");
			break;
		case R.id.bt_pay:
			// Any poll still waiting from an earlier tap is cancelled so only one polling chain
			// runs, and the unpaid notice may show again.
			handler.removeCallbacks(poll);
			unpaidShown = false;
			progressDialog.show();
			Map<String, Object> params = order();
			params.put("payType", payType);
			send(SystemConfig.createOrder, params, 1);
			break;
		}
	}

	private void choose(String type) {
		payType = type;
		// Exactly one check mark is visible for "1" or "2"; any other type would hide both.
		zhifubao_weizhang.setVisibility(type.equals("1") ? View.VISIBLE : View.INVISIBLE);
		weixin_weizhang.setVisibility(type.equals("2") ? View.VISIBLE : View.INVISIBLE);
	}

	private Map<String, Object> order() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderID", orderID);
		return params;
	}

	/**
	 * Tags each reply with arg1 so handler knows which request it answers: 1 createOrder, 2 order
	 * list, 3 points.
	 */
	private void send(String url, Map<String, Object> params, final int arg1) {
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

	/** 回到违章订单列表，num 为本次获得的积分 */
	private void open(String num) {
		// Stops polling first so no later reply reopens dialogs after this screen finishes.
		handler.removeCallbacks(poll);
		if (result != null) {
			result.dismiss();
		}
		// Both shared order fields are cleared on every exit, whichever Mark opened this screen.
		InformationConfig.pay = null;
		InformationConfig.illegal = null;
		Intent intent = new Intent(this, IllegalOrderListActivity.class);
		if (num != null) {
			intent.putExtra("num", num);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		finish();
	}

	/** 支付结果：未支付显示叉，已支付显示勾 */
	private void showResult(boolean paid) {
		// The dialog is built once and reused; each call only swaps which of cross and tick is
		// visible.
		if (result == null) {
			result = new Dialog(this, R.style.MyDialogStyle);
			result.setContentView(R.layout.pay_result);
			result.findViewById(R.id.linear_popup).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					result.dismiss();
				}
			});
		}
		result.findViewById(R.id.iv_cross).setVisibility(paid ? View.GONE : View.VISIBLE);
		result.findViewById(R.id.iv_tick).setVisibility(paid ? View.VISIBLE : View.GONE);
		result.show();
	}

	// 查询订单状态，直到已支付或离开本页
	Runnable poll = new Runnable() {
		public void run() {
			// Skipped once the activity is finishing, so a delayed run cannot send after leaving.
			if (!isFinishing()) {
				Map<String, Object> params = new HashMap<String, Object>();
				// An empty state is sent, and handleMessage searches the returned list for
				// orderID.
				params.put("state", "");
				send(SystemConfig.PeccancyOrderList, params, 2);
			}
		}
	};

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	Handler handler = new Handler() {
		// arg1: 1 提交支付 2 订单状态 3 领取积分
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A what of 4 ends with the server-failure toast; any what other than 3, or an empty
			// body, ends silently and polling stops there.
			if (msg.what == 4) {
				Toast.makeText(PayActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what != 3 || msg.obj == null || msg.obj.toString().equals("")) {
				return;
			}
			if (msg.arg1 == 2) {
				IllegalOrderList list = gson.fromJson((String) msg.obj, IllegalOrderList.class);
				if (!list.getSuccess()) {
					refuse(list.getReason(), list.getOverdue());
					return;
				}
				for (IllegalOrderListPeccancyOrderListMap order : list.getMessage().getPeccancyOrderList()) {
					// The first order whose cftTransId matches is used; a payStatus of "1" counts
					// as unpaid, any other value as paid.
					if (order.getCftTransId().equals(orderID)) {
						paid(!order.getPayStatus().equals("1"));
						return;
					}
				}
				// No match ends polling with a toast instead of asking again.
				Toast.makeText(PayActivity.this, "订单不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			Share share = gson.fromJson((String) msg.obj, Share.class);
			if (msg.arg1 == 3) {
				// 积分已领取或领取失败时仍回到订单列表，只是不显示积分
				open(share.getSuccess() ? IllegalOrderListActivity.subZeroAndDot(share.getMessage().get("point") + "") : null);
			} else if (!share.getSuccess()) {
				// Reached for a failed createOrder reply; a successful one runs poll at once
				// rather than after the three-second delay.
				refuse(share.getReason(), share.getOverdue());
			} else {
				poll.run();
			}
		}
	};

	private void paid(boolean paid) {
		// A paid order shows the tick and asks earnPointByOrderId for the points; that reply, arg1
		// 3, closes the screen.
		if (paid) {
			showResult(true);
			send(SystemConfig.earnPointByOrderId, order(), 3);
			return;
		}
		if (!unpaidShown) {
			unpaidShown = true;
			showResult(false);
			Toast.makeText(this, "订单未支付", Toast.LENGTH_SHORT).show();
		}
		// Every unpaid answer schedules the next check, so polling goes on until payment, a failed
		// reply, a missing order or leaving.
		handler.postDelayed(poll, 3000);
	}

	private void refuse(String reason, int overdue) {
		if (reason != null && !reason.equals("")) {
			Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
		}
		// overdue 1 keeps the session; 2 calls signOutLogIn, any other value signOut.
		if (overdue != 1) {
			if (overdue == 2) {
				signOutLogIn(this);
			} else {
				signOut(this);
			}
		}
	}
}
