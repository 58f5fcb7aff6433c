/*
 * Builds a PopupWindow from a layout holding a ListView backed by a NormalSpinerAdapter.
 * refreshData passes the strings and selected index on, and a tap dismisses the window before the
 * listener gets the tapped position.
 */
package com.tw.prirarel.spinner;

import java.util.List;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sz.tongwang.activity.R;

/**
 * Drop-down list shown under a field (spiner_window_layout). A tap closes it and reports the
 * position. The height is in pixels; 0 lets the list take the height it needs.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private final NormalSpinerAdapter mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context, int height) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only a positive height is used as pixels; 0 or a negative value wraps the content.
		setHeight(height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Fully transparent. Together with focusable and outside-touchable, a background drawable
		// lets a touch outside close the window.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		ListView listView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new NormalSpinerAdapter(context);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void refreshData(List<String> list, int selIndex) {
		// A null list or index -1 keeps the old data. Other negative indexes reach the adapter,
		// which marks row 0.
		if (list != null && selIndex != -1) {
			mAdapter.refreshData(list, selIndex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
