package com.tw.solratro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel picker view that OnWheelChangedListener, OnWheelClickedListener and
 * OnWheelScrollListener report from.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
