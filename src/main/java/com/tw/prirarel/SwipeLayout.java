/*
 * Lays out a swipe-to-reveal row: onLayout puts child 0 across the full width and later children
 * from the right edge. The view's horizontal scroll, kept between 0 and child 1's width, slides
 * them into view. The intercept handler takes mostly-horizontal drags past the touch slop;
 * onTouchEvent then scrolls relative to the scroll at the press and snaps on release.
 */
package com.tw.prirarel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Row whose first child fills the width and whose second child (the buttons) waits to its right;
 * dragging left reveals the buttons, and a release snaps open or shut at the halfway mark.
 */
public class SwipeLayout extends FrameLayout {

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mDownScroll;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private int getMenuWidth() {
		return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = i == 0 ? 0 : width;
			child.layout(x, 0, x + (i == 0 ? width : child.getMeasuredWidth()), child.getMeasuredHeight());
		}
		// Pulls an open row back if the menu has become narrower.
		scrollTo(Math.min(getScrollX(), getMenuWidth()), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownScroll = getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				// Stops the parent, such as a list, from taking the gesture back for vertical
				// scrolling.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownScroll = getScrollX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A left drag raises scrollX: with menu 200, scroll 0 at the press and the finger
			// going from 300 to 180, x is 120.
			int x = mDownScroll + (int) (mDownX - ev.getX());
			scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Opens past half: 120 * 2 = 240 > 200 opens fully, while 90 closes. With an empty
			// menu (width 0) the row stays at 0.
			scrollTo(getScrollX() * 2 > getMenuWidth() ? getMenuWidth() : 0, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
