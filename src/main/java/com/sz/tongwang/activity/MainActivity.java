/*
 * Hosts four tab buttons that switch between four fragments inside R.id.content. initView wires
 * the buttons, highlights tab 0 and adds only the first fragment. onClick maps a button id to an
 * index, swaps icons and selection state, hides the current fragment, adds the new one the first
 * time it is shown, then shows it. The life fragment's own button goes through onClick as if tab 1
 * were tapped.
 */
package com.sz.tongwang.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sz.tongwang.R;
import com.sz.tongwang.activity.fragments.LifeFragment;
import com.sz.tongwang.activity.fragments.MyCenterFragment;
import com.sz.tongwang.activity.fragments.PreferentialPurchaseFragment;
import com.sz.tongwang.activity.fragments.ShareFragment;
import com.tw.torranor.InformationConfig;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * The same index selects the button here, its icons in img_t and img_f, and its fragment.
	 */
	private Button[] mTabs;
	private MyCenterFragment myCenterFragment;
	private LifeFragment lifeFragment = new LifeFragment();
	private PreferentialPurchaseFragment preferentialPurchaseFragment;
	private ShareFragment shareFragment;
	/**
	 * The tab currently shown and highlighted; onClick hides fragments[currentIndex] before
	 * switching.
	 */
	private int currentIndex;
	
	/**
	 * img_t holds the highlighted icons and img_f the plain ones, both in tab order.
	 */
	private int[] img_t = { R.drawable.tab_shopping_t, R.drawable.tab_life_t,
			R.drawable.tab_share_t, R.drawable.tab_my_t };
	private int[] img_f = { R.drawable.tab_shopping_f, R.drawable.tab_life_f,
			R.drawable.tab_share_f, R.drawable.tab_my_f };
	private Fragment[] fragments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InformationConfig.activityFragment = this;
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		this.initView();
	}
	
	private void initView(){
		mTabs = new Button[5];
		mTabs[0] = (Button) findViewById(R.id.first);
		mTabs[1] = (Button) findViewById(R.id.nearby);
		mTabs[2] = (Button) findViewById(R.id.share);
		mTabs[3] = (Button) findViewById(R.id.my_center);
		
		mTabs[0].setOnClickListener(this);
		mTabs[1].setOnClickListener(this);
		mTabs[2].setOnClickListener(this);
		mTabs[3].setOnClickListener(this);
		
		mTabs[0].setSelected(true);
		// setCompoundDrawables draws nothing unless bounds are set, so each icon is first sized to
		// its minimum width and height.
		Drawable drawable_t = getResources().getDrawable(img_t[0]);
		drawable_t.setBounds(0, 0, drawable_t.getMinimumWidth(), drawable_t.getMinimumHeight());
		mTabs[0].setCompoundDrawables(null, drawable_t, null, null);
		currentIndex = 0;
		preferentialPurchaseFragment = new PreferentialPurchaseFragment();
		shareFragment = new ShareFragment();
		myCenterFragment = new MyCenterFragment();
		// This order decides which fragment each tab index shows; only fragments[0] is added now,
		// and the rest are added on first use in onClick.
		fragments = new Fragment[] { lifeFragment, preferentialPurchaseFragment, shareFragment, myCenterFragment };
		getSupportFragmentManager().beginTransaction().add(R.id.content, lifeFragment).commit();
		// Lets the life fragment trigger the same switch as tapping tab 1.
		lifeFragment.setOnButtonClick(new LifeFragment.OnButtonClick() {

			@Override
			public void onClick(View view) {
				MainActivity.this.onClick(mTabs[1]);
			}
		});
	}

	@Override
	public void onClick(View view) {
		int index = -1;
		switch (view.getId()) {
		case R.id.first://优惠
			index = 0;
			break;
		case R.id.nearby://生活
			index = 1;
			break;
		case R.id.share://分享
			index = 2;
			break;
		case R.id.my_center://我的
			index = 3;
			break;
		}
		// -1 means a view not listed above; tapping the current tab is ignored, so nothing is
		// re-added.
		if (index != -1 && index != currentIndex) {
			// The old tab gets its plain icon and loses selection; the new tab gets its
			// highlighted icon.
			Drawable drawable_f = getResources().getDrawable(img_f[currentIndex]);
			drawable_f.setBounds(0, 0, drawable_f.getMinimumWidth(), drawable_f.getMinimumHeight());
			mTabs[currentIndex].setCompoundDrawables(null, drawable_f, null, null);
			mTabs[currentIndex].setSelected(false);
			mTabs[index].setSelected(true);
			Drawable drawable_t = getResources().getDrawable(img_t[index]);
			drawable_t.setBounds(0, 0, drawable_t.getMinimumWidth(), drawable_t.getMinimumHeight());
			mTabs[index].setCompoundDrawables(null, drawable_t, null, null);
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			// Hiding instead of removing keeps each fragment's state. The isAdded check stops a
			// second add: going 0 → 2 → 0 adds fragments[2] once and simply shows fragments[0]
			// again.
			trx.hide(fragments[currentIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.content, fragments[index]);
			}
			trx.show(fragments[index]).commit();
			// Updated after commit so the next switch hides the fragment now on screen.
			currentIndex = index;
		}
	}
}
