package com.android.gossMobile3GCtrl.util;

/**
 * One entry of the control grid: the id that picks its icon and its caption.
 */
public class Functions {
	public int ItemImage;
	public String ItemText;

	public Functions(int itemImage, String itemText) {
		this.ItemImage = itemImage;
		this.ItemText = itemText;
	}
}
