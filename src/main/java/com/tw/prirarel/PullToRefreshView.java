/*
 * Turns vertical drags on a LinearLayout holding a ScrollView into pull-to-refresh and
 * pull-to-load gestures. init adds a header hidden by a negative top margin equal to its height,
 * and onFinishInflate appends a footer after the inflated children, so one margin slides header,
 * ScrollView and footer together. onInterceptTouchEvent takes the gesture only when the ScrollView
 * sits at its top or bottom. onTouchEvent then moves the margin and flips the header or footer
 * state, and a release past the threshold enters REFRESHING and calls a listener. The owner must
 * then call onHeaderRefreshComplete or onFooterRefreshComplete, because no new pull is taken while
 * either side is REFRESHING.
 */
package com.tw.prirarel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sz.tongwang.activity.R;

/**
 * Vertical LinearLayout around a ScrollView. Pulling down at the top shows refresh_header and,
 * once it shows whole, a release asks for a refresh; pulling up at the bottom does the same with
 * refresh_footer and asks for more. The header's top margin moves everything below it.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Values of mHeaderState and mFooterState. PULL_UP and PULL_DOWN are values of mPullState,
	 * which only isRefreshViewScroll sets and nothing resets, so it keeps the last direction
	 * chosen.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int PULL_UP = 0;
	private static final int PULL_DOWN = 1;

	private View mHeaderView;
	private View mFooterView;
	private ScrollView mScrollView;
	/**
	 * Read from the inflated layouts' params; the resting margin and the footer's release
	 * threshold are built from these two heights.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	/**
	 * Screen Y of the last touch, shared by the intercept and touch handlers.
	 */
	private int mLastMotionY;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with this as parent, without attaching, gives the root LinearLayout params
		// from the layout file, which is where mHeaderViewHeight comes from.
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderViewHeight = mHeaderView.getLayoutParams().height;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// Minus the height puts the header just above the visible area; a 60 px header gets -60,
		// so the ScrollView starts at the top edge.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the XML children are added, so the footer lands last, below the ScrollView.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = mFooterView.getLayoutParams().height;
		addView(mFooterView);
		// If several children are ScrollViews, the last one found is used.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ScrollView) {
				mScrollView = (ScrollView) getChildAt(i);
			}
		}
		if (mScrollView == null) {
			throw new IllegalArgumentException("PullToRefreshView must contain a ScrollView");
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mOnHeaderRefreshListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mOnFooterRefreshListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only ACTION_DOWN records the position here; an intercepted MOVE leaves it, so the
			// first MOVE in onTouchEvent gets the whole travel since the press.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Returning true takes the rest of the gesture from the ScrollView. With slop 16, a
			// press at y 100 and a move to 120 give delta 20, which passes the slop; at the
			// ScrollView's top this becomes a header pull.
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		}
		return false;
	}

	/** True when the pull should move the header or footer instead of scrolling the content. */
	private boolean isRefreshViewScroll(int deltaY) {
		// While either side refreshes, drags go to the content.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		// Scroll position 0 with a downward drag means the top of the content shows.
		if (deltaY > 0 && mScrollView.getScrollY() == 0) {
			mPullState = PULL_DOWN;
			return true;
		}
		View child = mScrollView.getChildAt(0);
		// At the bottom when the content's measured height fits within the visible height plus the
		// scroll; content 1000, view 600 and scrollY 400 give 1000 <= 1000. A ScrollView without a
		// child never counts.
		if (deltaY < 0 && child != null
				&& child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY()) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming the press keeps the gesture's later events coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			mLastMotionY = y;
			// The header margin drives both sides: at 0 the header shows whole; at minus (header +
			// footer height) the content has risen by the footer's height, so the footer shows
			// whole. With header 60 and footer 60, a margin of -120 or lower means release to
			// load.
			int topMargin = changingHeaderViewTopMargin(deltaY);
			if (mPullState == PULL_DOWN) {
				setHeaderState(topMargin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			} else if (mPullState == PULL_UP) {
				setFooterState(Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight
						? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL counts as a release. A release short of the threshold falls to the else and
			// puts the margin back to minus the header height, which hides header and footer
			// alike.
			if (mPullState == PULL_DOWN && mHeaderState == RELEASE_TO_REFRESH) {
				headerRefreshing();
			} else if (mPullState == PULL_UP && mFooterState == RELEASE_TO_REFRESH) {
				footerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/**
	 * Setting the params again asks for a new layout, which is what moves the children.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/** Moves the header by half the finger's travel and returns the new top margin. */
	private int changingHeaderViewTopMargin(int deltaY) {
		// deltaY / 2 is integer division, so a 1 px move does nothing and 5 px moves 2. Pulling
		// down cannot lift the header above its hidden spot, and pulling up cannot let the header
		// show.
		int newTopMargin = getHeaderTopMargin() + deltaY / 2;
		if (mPullState == PULL_DOWN) {
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
		} else {
			newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
		}
		setHeaderTopMargin(newTopMargin);
		return newTopMargin;
	}

	private void setHeaderState(int state) {
		// Ignored while refreshing so a stray move cannot relabel the header, and skipped when
		// unchanged so the image and text are not reset on every move.
		if (mHeaderState == REFRESHING || state == mHeaderState) {
			return;
		}
		mHeaderState = state;
		mHeaderImageView.setImageResource(state == RELEASE_TO_REFRESH
				? R.drawable.ic_pulltorefresh_arrow_up : R.drawable.ic_pulltorefresh_arrow);
		mHeaderTextView.setText(state == RELEASE_TO_REFRESH
				? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
	}

	private void setFooterState(int state) {
		if (mFooterState == REFRESHING || state == mFooterState) {
			return;
		}
		mFooterState = state;
		// The footer uses the header's two images the other way round.
		mFooterImageView.setImageResource(state == RELEASE_TO_REFRESH
				? R.drawable.ic_pulltorefresh_arrow : R.drawable.ic_pulltorefresh_arrow_up);
		mFooterTextView.setText(state == RELEASE_TO_REFRESH
				? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_tap_label);
	}

	private void headerRefreshing() {
		// Set directly, bypassing setHeaderState's guard. Margin 0 holds the header in view while
		// the listener works.
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		// The listener runs only after the header shows its refreshing look.
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// This margin holds the footer in view during the load.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Must be called after a header refresh, or REFRESHING stays and isRefreshViewScroll refuses
	 * every later pull. The state is reset directly because setHeaderState ignores calls while
	 * refreshing.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderState = PULL_TO_REFRESH;
		mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
	}

	public void onFooterRefreshComplete() {
		// Resetting the header margin is what hides the footer again, since both hang on that
		// margin.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
		mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
		mFooterTextView.setText(R.string.pull_to_refresh_tap_label);
	}
}
