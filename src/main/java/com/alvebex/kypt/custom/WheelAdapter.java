package com.alvebex.kypt.custom;

/**
 * Source of the text items a wheel shows, looked up by index.
 */
public interface WheelAdapter {
	/**
	 * 获得items的数量
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * 给定index获得字符串
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text
	 */
	public String getItem(int index);

	/**
	 * 获得最长的item长度
	 * 
	 * @return the maximum length of item text
	 */
	public int getMaximumLength();
}
