/*
 * Builds a home screen with an auto-advancing image banner and a grid of entries that each open
 * another screen. onCreateView inflates the layout and builds four banner pages with matching
 * indicator dots. It then wires each entry's click to an Intent and starts a background thread.
 * Every 4 seconds that thread posts a message to a Handler, which advances the ViewPager on the
 * thread that created the fragment. Each page change reaches onPageSelected, which moves the
 * disabled dot to the new page. The thread and the fragment share the loop field, and clearing it
 * in onDestroyView stops the thread.
 */
package com.sz.tongwang.activity.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sz.tongwang.activity.IllegalQueryActivity;
import com.sz.tongwang.activity.PreferentialPurchaseWebActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.RepaidRechargeActivity;
import com.sz.tongwang.adapter.ViewPagerAdapter;

import java.io.InputStream;
import java.util.ArrayList;

import org.e.annotation.EViewById;

public class PreferentialPurchaseFragment extends Fragment implements OnClickListener, OnPageChangeListener{
	/**
	 * Read by the banner thread on every pass; the thread keeps running only while this is true
	 * and it is still the thread stored in loop.
	 */
	private boolean isLoop = true;
	/**
	 * volatile so that the null written by onDestroyView on the UI thread is seen by the banner
	 * thread at its next check; a newly created view's thread then replaces the old one.
	 */
	private volatile Thread loop;
	Context context;
	private ArrayList<View> views;
	@EViewById
	private ViewPager viewPager;
	private ViewPagerAdapter vpAdapter;
	@EViewById
	private LinearLayout point_linear; //小圆点的布局
	private ImageView[] points; // 小圆点图片的集合
	/**
	 * Index of the page whose dot is shown as current; that dot is the one kept disabled.
	 */
	private int currentIndex; // 当前页卡编号
	/**
	 * Four entries, so the banner has four pages and four dots; the handler wraps back to page 0
	 * once item 3, the last of these four, is reached.
	 */
	private static final int[] pics = { R.drawable.banner_tabr_img,
			R.drawable.banner_tabr_img, R.drawable.banner_tabr_img,
			R.drawable.banner_tabr_img };

	public LinearLayout bt_mobile_phone_recharge, bt_traffic_violation, bt_express,
	bt_registered_medical_treatment, bt_bus, bt_flowers_gifts, bt_feedback,
	share, my_center;
	View inflate;
	/**
	 * Shared by every click handler; each click overwrites it before starting the activity.
	 */
	Intent intent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 1.获取当前fragment的布局
		inflate = View.inflate(getActivity(), R.layout.fragment_zero_home,
				null);
		// context, viewPager and point_linear must be set before initView, because initData and
		// initPoint build their views with context and add them to these two.
		context=getActivity();
		viewPager=(ViewPager) inflate.findViewById(R.id.viewPager);
		point_linear=(LinearLayout)inflate.findViewById(R.id.point_linear);
		initView();
		
		bt_mobile_phone_recharge=(LinearLayout)inflate.findViewById(R.id.bt_mobile_phone_recharge);
		bt_mobile_phone_recharge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The recharge screen receives "num" set to "0", while the other entries open the
				// web activity with a "Mark" label and a "url" page address.
				intent = new Intent(inflate.getContext(), RepaidRechargeActivity.class);
				intent.putExtra("num", "0");
				startActivity(intent);
			}
		});
		bt_traffic_violation=(LinearLayout)inflate.findViewById(R.id.bt_traffic_violation);
		bt_traffic_violation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(inflate.getContext(), IllegalQueryActivity.class);
				startActivity(intent);
			}
		});
		bt_express=(LinearLayout)inflate.findViewById(R.id.bt_express);
		bt_express.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(inflate.getContext(), PreferentialPurchaseWebActivity.class);
				intent.putExtra("Mark", "家政服务");
				intent.putExtra("url", "http://weixin.yunjiazheng.com?city=shenzhen");
				startActivity(intent);
			}
		});
		bt_registered_medical_treatment=(LinearLayout)inflate.findViewById(R.id.bt_registered_medical_treatment);
		bt_registered_medical_treatment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(inflate.getContext(), PreferentialPurchaseWebActivity.class);
				intent.putExtra("Mark", "挂号就医");
				intent.putExtra("url", "http://wap.91160.com");
				startActivity(intent);
			}
		});
		bt_bus=(LinearLayout)inflate.findViewById(R.id.bt_bus);
		bt_bus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(inflate.getContext(), PreferentialPurchaseWebActivity.class);
				intent.putExtra("Mark", "车票预定");
				intent.putExtra("url", "http://m.12308.com");
				startActivity(intent);
			}
		});
		bt_flowers_gifts=(LinearLayout)inflate.findViewById(R.id.bt_flowers_gifts);
		bt_flowers_gifts.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(inflate.getContext(), PreferentialPurchaseWebActivity.class);
				intent.putExtra("Mark", "电影票");
				intent.putExtra("url", "http://m.maizuo.com/v4/?co=maizuo");
				startActivity(intent);
			}
		});
		bt_feedback=(LinearLayout)inflate.findViewById(R.id.bt_feedback);
		bt_feedback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(inflate.getContext(), PreferentialPurchaseWebActivity.class);
				intent.putExtra("Mark", "妈妈理财");
				intent.putExtra("url", "http://wap.88mmmoney.com/index.htm");
				startActivity(intent);
			}
		});
		
		share = (LinearLayout)inflate.findViewById(R.id.share);
		my_center = (LinearLayout)inflate.findViewById(R.id.my_center);
		// These two entries go through this fragment's onClick instead of their own anonymous
		// listeners.
		share.setOnClickListener(this);
		my_center.setOnClickListener(this);
		
		// Posts a page-advance message every 4000 ms for as long as isLoop stays true and this view
		// is the fragment's current one; the page change itself runs on the handler's thread.
		loop = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isLoop && loop == Thread.currentThread()) {
					SystemClock.sleep(4000);
					// If loop is cleared during the sleep, this message is still sent once before
					// the loop test ends the thread.
					handler.sendEmptyMessage(0);
				}
			}
		});
		loop.start();
		return inflate;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		loop = null;// the old view's banner thread ends
	}
	@Override
	public void onClick(View v) {
		// Only share and my_center are registered with this listener, so any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.share:
			intent = new Intent(inflate.getContext(), PreferentialPurchaseWebActivity.class);
			intent.putExtra("Mark", "吃喝玩乐");
			intent.putExtra("url", "http://i.meituan.com/?city=shenzhen");
			startActivity(intent);
			break;
		case R.id.my_center:
			intent = new Intent(inflate.getContext(), PreferentialPurchaseWebActivity.class);
			intent.putExtra("Mark", "快递查询");
			intent.putExtra("url", "http://m.kuaidi100.com/");
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}


	/**
	 * 初始化ViewPager控件
	 */
	private void initView() {
		// The adapter receives the list while it is still empty; initData fills it before the
		// pager is given the adapter.
		views = new ArrayList<View>();
		vpAdapter = new ViewPagerAdapter(views);
		this.initData();
	}

	// 初始化数据

	private void initData() {
		// One params object is shared by every frame and image, so each page fills the whole
		// pager.
		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < pics.length; i++) {
			FrameLayout fram = new FrameLayout(context);
			fram.setLayoutParams(mParams);
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(mParams);
			// Each picture is decoded through readBitMap to cut the memory each page's bitmap
			// needs.
			iv.setBackgroundDrawable(new BitmapDrawable(readBitMap(context,
					pics[i])));
			fram.addView(iv);
			views.add(fram);
		}
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		initPoint();
	}
	/**
	 * 初始化滚动图点
	 * 
	 * **/
	private void initPoint() {
		// One dot per picture, each tagged with its page index and spaced 20 pixels on each side.
		points = new ImageView[pics.length];
		for (int i = 0; i < pics.length; i++) {
			LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.point);
			iv.setClickable(true);
			mParams1.gravity = Gravity.BOTTOM | Gravity.CENTER;
			mParams1.setMargins(20, 0, 20, 0);
			iv.setLayoutParams(mParams1);
			iv.setEnabled(true);
			iv.setTag(i);
			points[i] = iv; // 将所有点添加到数组中
			point_linear.addView(points[i]); // 将所有点添加到布局中
		}
		// Page 0 starts as current, so its dot is disabled and the rest stay enabled.
		currentIndex = 0;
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
		setCurDot(position);
	}
	/**
	 * 设置当前点
	 ***/
	private void setCurDot(int positon) {
		// Out-of-range positions and the page that is already current are ignored, so the dots
		// stay unchanged. Example: with currentIndex 1 and position 2, dot 2 is disabled, dot 1 is
		// re-enabled and currentIndex becomes 2.
		if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	/**
	 * 大数据量图片读取, 应用优化后的读取方式
	 ***/
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000×500 image takes
		// about 1 MB rather than 2 MB.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// These flags let older platform versions release the decoded pixels under memory pressure
		// and decode them again from the shared input.
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);

		return BitmapFactory.decodeStream(is, null, opt);
	}
	/**
	 * 页卡切换
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Advances one page per message and wraps after item 3, giving the order 0, 1, 2, 3,
			// then 0 again.
			if (viewPager.getCurrentItem() >= 3) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}

		}
	};
}
