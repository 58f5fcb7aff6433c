/*
 * The activity sets up the image loader if the application has not, then reads the URLs and the
 * start index, where a saved position wins over the extra. It clamps the index, selects that page
 * and keeps the indicator in step through a page-change listener. The inner adapter inflates one
 * page per position and starts its image load, and onSaveInstanceState stores the current page for
 * recreation.
 */
package com.tw.galsalin.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sz.tongwang.activity.R;

/**
 * Full-screen pictures, one page per URL (extras image_urls String[], image_index int), with
 * "position/total" above them. A tap on a picture closes the screen.
 */
public class ImagePagerActivity extends Activity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private static final String STATE_POSITION = "STATE_POSITION";

	private ViewPager mPager;
	private TextView indicator;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		// LocationApplication normally does this; the check avoids initialising twice and keeps
		// the screen working either way.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		if (urls == null) {
			// A missing extra becomes an empty array, so the adapter count and the indicator can
			// still read its length.
			urls = new String[0];
		}
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		if (savedInstanceState != null) {
			// After recreation the saved page replaces the index from the intent.
			pagerPosition = savedInstanceState.getInt(STATE_POSITION, pagerPosition);
		}
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// With 3 URLs, index 7 becomes 2 and -1 becomes 0; with no URLs, min gives -1 and max
		// raises it to 0.
		pagerPosition = Math.max(0, Math.min(pagerPosition, urls.length - 1));
		mPager.setCurrentItem(pagerPosition);
		// Set directly because selecting the page that is already current does not call
		// onPageSelected.
		showIndicator(pagerPosition);
	}

	private void showIndicator(int position) {
		// Shows the position counted from 1, together with the total.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.length));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/** One image_detail_fragment page per URL; the spinner shows until the picture is in. */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching; instantiateItem must add the page itself and return it
			// as the key that isViewFromObject compares.
			View page = getLayoutInflater().inflate(R.layout.image_detail_fragment, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Each load outcome (complete, failed or cancelled) hides the spinner, so it never
			// stays on.
			loading.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(urls[position], image, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					loading.setVisibility(View.GONE);
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages removed beyond the offscreen limit are inflated and loaded again when
			// revisited.
			container.removeView((View) object);
		}
	}
}
