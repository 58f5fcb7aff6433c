/*
 * Shows the "my orders" menu and sends each tap to the matching order screen. onClick picks the
 * action from the clicked view's id. The annotated fields carry the same names as the ids it
 * handles. The recharge and "more" entries both open RechargeOrderActivity, and the violation
 * entry opens IllegalOrderListActivity.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sz.tongwang.activity.base.BaseActivity;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 我的中心—我的订单
 */
public class MyCenterOrderActivity extends BaseActivity {

	/** Intent */
	Intent intent;
	@EOnClick
	@EViewById
	public Button my_order_bt_return;	//返回
	@EOnClick
	@EViewById
	public FrameLayout my_order_fl_indent;	//充值订单 	
	@EOnClick
	@EViewById
	public FrameLayout my_order_fl_violation;	//违章订单 	
	@EOnClick
	@EViewById
	public FrameLayout my_order_fl_more;	//更多订单 	


	@Override
	public void beforInjectViews() {

	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {

	}

	@Override
	public int getResId() {
		return R.layout.activity_my_center_order;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void onClick(View v) {
		// Only the return button closes this screen. The three order entries start a new screen on
		// top and leave this one on the back stack.
		switch (v.getId()) {
		case R.id.my_order_bt_return:	//返回
			finish();
			break;
		case R.id.my_order_fl_indent:	//充值订单
			intent = new Intent(this, RechargeOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.my_order_fl_violation:	//违章订单
			intent = new Intent(this, IllegalOrderListActivity.class);
			startActivity(intent);
			break;
		case R.id.my_order_fl_more:	//更多
			intent = new Intent(this, RechargeOrderActivity.class);
			startActivity(intent);
			break;
		}

	}

}
