/*
 * Holds a list and a selected index. getView reuses or inflates a row, writes the element's text
 * and marks the selected row through setSelected.
 */
package com.tw.prirarel.spinner;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sz.tongwang.activity.R;

/**
 * Adapter behind SpinerPopWindow: one spiner_item_layout row per item, showing item.toString().
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/** Told the position of the row the user picked. */
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private final LayoutInflater mInflater;
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void refreshData(List<T> objects, int selIndex) {
		// Keeps the caller's list itself. A negative index becomes 0, and an index past the end
		// marks no row.
		mObjects = objects;
		mSelectItem = selIndex < 0 ? 0 : selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the element's text, not the element.
		return mObjects.get(pos).toString();
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spiner_item_layout, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		textView.setText(getItem(pos).toString());
		// Set on every call, since a recycled row may still carry another row's selected state.
		textView.setSelected(pos == mSelectItem);
		return convertView;
	}
}
