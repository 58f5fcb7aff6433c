/*
 * A row of adapter items laid out left to right. The adapter observer requests a new layout, and
 * each measure rebuilds every child from the adapter through fillItems. onLayout places the
 * children side by side, shifted by mScrollX, which is kept between 0 and mMaxX. Touch handling
 * turns a horizontal move beyond the touch slop into a drag that shifts the children directly, and
 * a release without a drag clicks the item under the finger. The layout code and the touch code
 * share mScrollX and mMaxX.
 */
package com.tw.prirarel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Row of adapter views laid out left to right, scrolled sideways by dragging. Every item gets a
 * view (the rows here are short); a tap that no item takes goes to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Holds one view per adapter position, passed back to getView as the view to reuse.
	 */
	private final List<View> mItems = new ArrayList<View>();
	private int mScrollX;
	private int mMaxX;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	/**
	 * A move must exceed this distance to count as a drag rather than a tap.
	 */
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// No old views are reused after invalidation, and scrolling returns to the start.
			mItems.clear();
			mScrollX = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// With a new adapter, every view is discarded and scrolling goes back to the left edge.
		mItems.clear();
		mScrollX = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// Selection is not supported; there is no selected view and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Asks the adapter for every item's view, reusing the view the position had before. */
	private void fillItems() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Children are removed and added again on every measure, so getView runs for each item on
		// every pass.
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			View old = i < mItems.size() ? mItems.get(i) : null;
			View child = mAdapter.getView(i, old, this);
			if (i < mItems.size()) {
				mItems.set(i, child);
			} else {
				mItems.add(child);
			}
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Items without layout params default to their natural width and the full height.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		// When the adapter shrinks, extra cached views are dropped: with 5 cached and a count of
		// 3, the views for positions 3 and 4 go.
		while (mItems.size() > count) {
			mItems.remove(mItems.size() - 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillItems();
		// Children may not be taller than an EXACTLY or AT_MOST height; an UNSPECIFIED height is
		// passed on as it is.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With an unspecified width each item takes its natural width; the total may exceed
			// this view's width, and scrolling covers the rest.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		// The width follows the parent's spec; the height is the tallest child, replaced by an
		// exact size or capped by an AT_MOST size.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			x += getChildAt(i).getMeasuredWidth();
		}
		// With no padding, 3 children of 150 px and a width of 300 give mMaxX 150; content that
		// fits gives 0, so no scrolling.
		mMaxX = Math.max(0, x + getPaddingRight() - (right - left));
		// Clamped again because the content may have shrunk since the last scroll.
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxX));
		x = getPaddingLeft() - mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance is checked; taps and short moves stay with the child views.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				// Stops ancestors from taking over the gesture once the drag starts.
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
			mDownX = mLastX = ev.getX();
			mDragging = false;
			// Returning true on down is needed to receive the later move and up events.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Moving the finger left increases the scroll: with mScrollX 40 and a 30 px move,
				// it becomes 70, limited to mMaxX, and dx of -30 shifts every child left.
				int newX = Math.max(0, Math.min(mMaxX, mScrollX + (int) (mLastX - ev.getX())));
				int dx = mScrollX - newX;
				mScrollX = newX;
				for (int i = 0; i < getChildCount(); i++) {
					// The children are shifted in place rather than laid out again; onLayout
					// rebuilds the same positions from mScrollX.
					getChildAt(i).offsetLeftAndRight(dx);
				}
				invalidate();
			}
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Hit-testing uses x only; the child index equals the adapter position because
					// fillItems adds children in order.
					if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
