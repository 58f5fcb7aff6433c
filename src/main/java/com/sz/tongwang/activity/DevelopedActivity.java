/*
 * Shows four payment tiles under a title taken from the Mark extra. Three tiles open
 * PreferentialPurchaseWebActivity with a title and a fixed page address as extras; the fourth only
 * shows a toast, and the return button closes the screen.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.tongwang.R;
import com.sz.tongwang.activity.base.BaseActivity;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class DevelopedActivity extends BaseActivity {
	@EViewById
	TextView txt;
	@EOnClick
	@EViewById
	FrameLayout fl_ranqifei,fl_wuyefei,fl_shuifei,fl_dianfei;
	@EOnClick
	@EViewById
	Button bt_return;
	/**
	 * Reused for each tile tap, so only the most recent intent is kept.
	 */
	Intent intent;
	String Mark;
	@Override
	public int getResId() {
		return R.layout.activity_developeds;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// The launching intent must carry extras with a Mark string, because getExtras returns
		// null when there are none.
		Bundle bundle = this.getIntent().getExtras();
		Mark = bundle.getString("Mark");
		txt.setText(Mark);
	}

	@Override
	public void beforInjectViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.bt_return:
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		case R.id.fl_wuyefei:
			// No screen opens for this tile; the long toast is its only effect.
			Toast.makeText(this, "物业费功能即将上线敬请期待！", Toast.LENGTH_LONG).show();
			break;
		case R.id.fl_ranqifei:
			// Sends the title under Mark and the page address under url; the other two web tiles
			// follow the same pattern with their own values.
			intent=new Intent(this,PreferentialPurchaseWebActivity.class);
			intent.putExtra("Mark", "燃气费");
			intent.putExtra("url", "http://p.10086.cn/jf/publicutilitie/charge_step02_inputnumber.htm?publicRandom=d35a650a052c4c08b0e135f53590a8a3&projectid=003&capareaid=19&areaid=755&paymentid=545636_1206");
			startActivity(intent);
			break;
		case R.id.fl_shuifei:
			intent=new Intent(this,PreferentialPurchaseWebActivity.class);
			intent.putExtra("Mark", "水费");
			intent.putExtra("url", "http://p.10086.cn/jf/publicutilitie/charge_step02_inputnumber.htm?publicRandom=a2799ce0e4fd4807ac8c3b9f27b0de81&projectid=001&capareaid=19&areaid=755&paymentid=545638_1208");
			startActivity(intent);
			break;
		case R.id.fl_dianfei:
			intent=new Intent(this,PreferentialPurchaseWebActivity.class);
			intent.putExtra("Mark", "电费");
			intent.putExtra("url", "https://szgdwx.sz.csg.cn/PublicServer/powerrate/powerrate!powerRateVkont.action?openId=YOUR_OPEN_ID");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
