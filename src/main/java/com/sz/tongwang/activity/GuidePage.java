/*
 * Shows guide pages in a ViewPager, one full-screen image per entry in pics, with a row of dots
 * below. On opening it records in SharedPreferences that the guide was seen. The last page carries
 * a button that opens MainActivity when Mark is "1" and otherwise just closes. The dot for the
 * current page is shown by its disabled state, and currentIndex tracks that dot as onPageSelected
 * reports page changes.
 */
package com.sz.tongwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sz.tongwang.activity.base.BaseActivity;
import com.sz.tongwang.adapter.ViewPagerAdapter;

import java.util.ArrayList;

import org.e.annotation.EViewById;
import org.e.base.E;

public class GuidePage extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Read from the intent extras; it decides where the last page's button goes.
	 */
	String Mark;
	/**
	 * 三个页面的背景
	 */
	private static final int[] pics = { R.drawable.tuceng_one,
			R.drawable.tuceng_two, R.drawable.tuceng_three };

	private ViewPagerAdapter vpAdapter;
	private ArrayList<View> views;

	// 底部小点图片
	private ImageView[] points;

	// 记录当前选中位置
	private int currentIndex;
	@EViewById
	private LinearLayout point_linear;
	@Override
	public E getThis() {
		return this;
	}
	@Override
	public void beforInjectViews() {
	}
	public SharedPreferences mySharedPreferences;
	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		Mark = bundle.getString("Mark");
		// Stored before any page is built, so the guide counts as seen even if the user leaves at
		// once.
		markGuideSeen();
		initView();
		
		
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public int getResId() {
		return R.layout.activity_splash_screen;
	}

	@EViewById
	private ViewPager viewPager;

	/**
	 * 初始化界面
	 */
	private void initView() {
		views = new ArrayList<View>();
		// 初始化引导图片列表
		vpAdapter = new ViewPagerAdapter(views);
		initData();
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		// A fixed button size in pixels, not scaled for screen density.
		FrameLayout.LayoutParams mParams1 = new FrameLayout.LayoutParams(
				289,
				90);
		for (int i = 0; i < pics.length; i++) {
			FrameLayout fram = new FrameLayout(this);
			fram.setLayoutParams(mParams);
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setBackgroundDrawable(new BitmapDrawable(readBitMap(this, pics[i])));
			fram.addView(iv);

			// Only the last page gets the enter button.
			if (i == pics.length - 1) {
				Button bt = new Button(this);
				bt.setId(999999);
				mParams1.gravity = Gravity.BOTTOM | Gravity.CENTER;
				// The button sits 180 pixels above the bottom edge, centered horizontally.
				mParams1.bottomMargin = 180;
				bt.setLayoutParams(mParams1);
				bt.setBackgroundDrawable(new BitmapDrawable(readBitMap(this,
						R.drawable.lijitian)));
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any other Mark just finishes, going back to whatever screen started the
						// guide.
						if(Mark.equals("1")){
							Intent intent = new Intent(GuidePage.this,MainActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
							finish();
						}else{
							finish();
						}
					}
				});
				fram.addView(bt);
			}
			views.add(fram);
		}
		viewPager.setAdapter(vpAdapter);
		// 绑定回调
		viewPager.setOnPageChangeListener(this);

		initPoint();

	}

	/**
	 * 初始化小点
	 */
	private void initPoint() {
		// One dot per picture, so dot indexes match page positions.
		points = new ImageView[pics.length];

		for (int i = 0; i < pics.length; i++) {
			LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.point);
			iv.setClickable(true);

			mParams1.gravity = Gravity.BOTTOM | Gravity.CENTER;
			mParams1.setMargins(20, 0, 20, 0);
			iv.setLayoutParams(mParams1);
			iv.setEnabled(true);

			iv.setTag(i);
			points[i] = iv;
			point_linear.addView(points[i]);

		}

		currentIndex = 0;
		// Page 0 starts selected, shown by disabling its dot.
		points[currentIndex].setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// 设置底部小点选中状态
		setCurDot(position);
	}

	/**
	 * 设置选中点
	 * 
	 * @param positon
	 */
	private void setCurDot(int positon) {
		// Example: from page 0, selecting 2 disables dot 2, enables dot 0 and sets currentIndex to
		// 2. The same position or an out-of-range one is ignored.
		if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);

		currentIndex = positon;
	}
	public void markGuideSeen(){
		// commit writes the flag synchronously, so it is stored before the pages are built.
		mySharedPreferences = getSharedPreferences("BIAOSHI",  
				Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		editor.putString("biaoshi", "1");
		editor.commit();
	}
	

}
