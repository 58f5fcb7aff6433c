package com.tw.solratro.widget;

/**
 * 监听单击
 */
public interface OnWheelClickedListener {

	/**
	 * 单击结束
	 * @param wheel view
	 * @param itemIndex 项目索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
