/*
 * Shows one broadband plan passed in through intent extras and lets the user choose a yearly or
 * monthly period and one of up to two modems. afterInjectViews fills the views and makes the
 * yearly plan and the first modem the default selection. onClick then rewrites the selection
 * fields (typeTime, priceTime, reason, modemName, priceModem, mark) as rows are tapped. Tapping
 * the manage text sends the current selection, together with the plan name and type, to
 * DBManageSubmitActivity.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.tongwang.activity.base.BaseActivity;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class DBManageDetailsActivity extends BaseActivity {

	@EOnClick
	@EViewById
	public TextView db_manage_details_tv_title;
	@EOnClick
	@EViewById
	public TextView db_manage_details_tv_type;
	@EOnClick
	@EViewById
	public TextView db_manage_details_tv_state;
	@EOnClick
	@EViewById
	public TextView db_manage_details_tv_number;
	@EOnClick
	@EViewById
	public TextView db_manage_details_tv_totalprice;
	@EOnClick
	@EViewById
	public TextView db_manage_details_tv_body;
	@EOnClick
	@EViewById
	private Button db_manage_bt;
	/**
	 * Assigned only when the manage text is tapped, and reused for each such tap.
	 */
	Intent intent;
	String broadbandName;
	String broadbandType;
	@EOnClick
	@EViewById
	private ImageView db_manage_details_iv_borrow1;
	@EOnClick
	@EViewById
	private ImageView db_manage_details_iv_borrow2;
	@EOnClick
	@EViewById
	private ImageView db_manage_details_iv_year;
	@EOnClick
	@EViewById
	private ImageView db_manage_details_iv_month;
	@EOnClick
	@EViewById
	public TextView db_manage_details_tv_year;
	@EOnClick
	@EViewById
	public TextView db_manage_details_tv_month;
	@EOnClick
	@EViewById
	public TextView db_manage_details_tv_borrow1;
	@EOnClick
	@EViewById
	public TextView db_manage_details_tv_borrow2;
	@EOnClick
	@EViewById
	public TextView db_manage_details_tv_manage;
	@EOnClick
	@EViewById
	public TextView db_manage_details_tv_price;
	@EOnClick
	@EViewById
	private RelativeLayout db_manage_details_relative_borrow;
	@EOnClick
	@EViewById
	private RelativeLayout db_manage_details_relative_oneself;
	@EOnClick
	@EViewById
	private RelativeLayout db_manage_details_relative_year;
	@EOnClick
	@EViewById
	private RelativeLayout db_manage_details_relative_month;
	String modemNum = "";
	String price = "";
	String price2 = "";
	/**
	 * typeTime, priceTime and reason always describe the billing period currently selected, and
	 * they start with the yearly values.
	 */
	String typeTime;
	String priceTime;
	String reason;
	String descriptionY = "";
	String descriptionM = "";
	String priceY = "";
	String priceM = "";
	String mark;
	/**
	 * modemName, priceModem and mark describe the selected modem; they stay null when modemNum is
	 * neither "1" nor "2".
	 */
	String modemName;
	String modemName1 = "";
	String modemName2 = "";
	String priceModem;

	@Override
	public void afterInjectViews(Bundle savedInstance) {
		Bundle extras = getIntent().getExtras();
		broadbandName = extras.getString("broadbandName");
		broadbandType = extras.getString("broadbandType");
		// Name and type are kept in fields for the submit screen as well as shown; the type is
		// displayed after a slash, and num is shown inside the applicant-count sentence.
		db_manage_details_tv_title.setText(extras.getString("broadbandName"));
		db_manage_details_tv_type.setText("/" + extras.getString("broadbandType"));
		db_manage_details_tv_state.setText(extras.getString("descriptions"));
		db_manage_details_tv_number.setText("已有" + extras.getString("num") + "人办理");
		priceY = extras.getString("priceY");
		priceTime = priceY;
		typeTime = "包年";
		priceM = extras.getString("priceM");
		descriptionY = extras.getString("descriptionY");
		descriptionM = extras.getString("descriptionM");
		// The yearly plan is shown first, so its price and description are displayed and stored
		// before any tap.
		db_manage_details_tv_totalprice.setText("¥" + priceY + "/年");

		// Full-width colons become line breaks, so "A：B" shows "A" and "B" on separate lines. This
		// runs before reason is copied, so the submit screen gets the reformatted text too.
		descriptionY = descriptionY.replace("：", "\n");
		descriptionM = descriptionM.replace("：", "\n");
		reason = descriptionY;
		db_manage_details_tv_body.setText(descriptionY);
		modemNum = extras.getString("modemNum");
		// "1" offers a single modem and hides the second row, and "2" fills both rows and shows
		// the second. Any other value leaves that row's visibility unchanged and selects no modem.
		if (modemNum.equals("1")) {
			price = extras.getString("price");
			modemName1 = extras.getString("modemName");
			modemName = modemName1;
			priceModem = price;
			mark = "one";
			db_manage_details_tv_borrow1.setText("" + extras.getString("modemName"));
			db_manage_details_tv_price.setText(extras.getString("price") + "元");
			db_manage_details_relative_oneself.setVisibility(View.GONE);
		} else if (modemNum.equals("2")) {
			price = extras.getString("price");
			price2 = extras.getString("price2");
			modemName1 = extras.getString("modemName");
			modemName2 = extras.getString("modemName2");
			modemName = modemName1;
			priceModem = price;
			mark = "one";
			db_manage_details_tv_borrow1.setText("" + extras.getString("modemName"));
			db_manage_details_tv_price.setText(extras.getString("price") + "元");
			db_manage_details_tv_borrow2.setText("" + extras.getString("modemName2"));
			db_manage_details_relative_oneself.setVisibility(View.VISIBLE);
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
		return R.layout.activity_db__manage_details;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.db_manage_bt:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		// Year and month exclude each other. Each branch sets the three period fields, the shown
		// price and body, shows its own tick and hides the other, and swaps the text colors, with
		// login_wangjimima marking the chosen row.
		case R.id.db_manage_details_relative_year:
			typeTime = "包年";
			priceTime = priceY;
			reason = descriptionY;
			db_manage_details_tv_totalprice.setText("¥" + priceY + "/年");
			db_manage_details_tv_body.setText(descriptionY);
			db_manage_details_iv_year.setVisibility(View.VISIBLE);
			db_manage_details_iv_month.setVisibility(View.GONE);
			db_manage_details_tv_year.setTextColor(getResources().getColor(R.color.login_wangjimima));
			db_manage_details_tv_month.setTextColor(getResources().getColor(R.color.sy_db_manage_details));
			break;
		case R.id.db_manage_details_relative_month:
			typeTime = "包月";
			priceTime = priceM;
			reason = descriptionM;
			db_manage_details_tv_totalprice.setText("¥" + priceM + "/月");
			db_manage_details_tv_body.setText(descriptionM);
			db_manage_details_iv_month.setVisibility(View.VISIBLE);
			db_manage_details_iv_year.setVisibility(View.GONE);
			db_manage_details_tv_month.setTextColor(getResources().getColor(R.color.login_wangjimima));
			db_manage_details_tv_year.setTextColor(getResources().getColor(R.color.sy_db_manage_details));
			break;
		// The borrow row picks the first modem (mark "one") and the oneself row the second (mark
		// "two"). Each updates the shown modem price and the ticks and colors of both rows.
		case R.id.db_manage_details_relative_borrow:
			mark = "one";
			modemName = modemName1;
			priceModem = price;
			db_manage_details_tv_borrow1.setText(modemName1);
			db_manage_details_tv_price.setText(price + "元");
			db_manage_details_tv_borrow1.setTextColor(getResources().getColor(R.color.login_wangjimima));
			db_manage_details_tv_borrow2.setTextColor(getResources().getColor(R.color.sy_db_manage_details));
			db_manage_details_iv_borrow1.setVisibility(View.VISIBLE);
			db_manage_details_iv_borrow2.setVisibility(View.GONE);
			break;
		case R.id.db_manage_details_relative_oneself:
			mark = "two";
			modemName = modemName2;
			priceModem = price2;
			db_manage_details_tv_borrow2.setText(modemName2);
			db_manage_details_tv_price.setText(price2 + "元");
			db_manage_details_tv_borrow1.setTextColor(getResources().getColor(R.color.sy_db_manage_details));
			db_manage_details_tv_borrow2.setTextColor(getResources().getColor(R.color.login_wangjimima));
			db_manage_details_iv_borrow1.setVisibility(View.GONE);
			db_manage_details_iv_borrow2.setVisibility(View.VISIBLE);
			break;
		// Sends the current selection as it stands; modemName and priceModem go out as null when
		// modemNum was neither "1" nor "2".
		case R.id.db_manage_details_tv_manage:
			intent = new Intent(DBManageDetailsActivity.this, DBManageSubmitActivity.class);
			try {
				intent.putExtra("broadbandName", broadbandName);
				intent.putExtra("broadbandType", broadbandType);
				intent.putExtra("typeTime", typeTime);
				intent.putExtra("priceTime", priceTime);
				intent.putExtra("reason", reason);
				intent.putExtra("modemName", modemName);
				intent.putExtra("priceModem", priceModem);
			} catch (Exception e) {
				e.printStackTrace();
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
