/*
 * Callback for a click on a view, passed along with its item position.
 */
package org.e.holder.listener;

import android.view.View;

/**
 * ViewHolder的点击监听
 */
public interface OnViewHolderClickListener {

	void onClick(View view, int position);
}
