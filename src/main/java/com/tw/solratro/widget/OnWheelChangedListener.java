package com.tw.solratro.widget;

/**
 *  滚轮改变了，使用此接口来侦听<p>
 */
public interface OnWheelChangedListener {
	/**
	 * 当前项目已经改变时调用
	 * @param wheel 滚轮view 
	 * @param oldValue  旧值
	 * @param newValue  新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
