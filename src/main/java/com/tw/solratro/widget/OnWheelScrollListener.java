package com.tw.solratro.widget;

/**
 * 使用此接口来处理滚轮的滚动
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始时调用
	 * @param wheel 滚轮view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束时调用
	 * @param wheel 滚轮view
	 */
	void onScrollingFinished(WheelView wheel);
}
