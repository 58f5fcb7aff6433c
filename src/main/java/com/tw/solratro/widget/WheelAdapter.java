package com.tw.solratro.widget;

/**
 *  为滚轮定义数据接口
 */
public interface WheelAdapter {
	/**
	 * 获取项目总数
 	 * @return 项目数
	 */
	public int getItemsCount();
	
	/**
	 * 返回输入项文本 
	 * @param index 输入项索引
	 * @return 文本或空
	 */
	public String getItem(int index);
	
	/**
	 * 获取适配器中最长项目的最大长度。
	 * 当用户滚动时，长度始终保持不变，任何大于此值的输入值都将被剪裁
 	 * @return 最大长度
	 */
	public int getMaximumLength();
}
