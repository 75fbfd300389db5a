/*
 * Turns wheel indices into the numbers minValue..maxValue as text and reports the widest text,
 * which the wheel uses to size itself.
 */
package com.alvebex.kypt.widget.wheel;

import com.alvebex.kypt.custom.WheelAdapter;

/**
 * The numbers minValue..maxValue as wheel items, each written with format (e.g. "%02d" gives "07").
 * Item index 0 is minValue.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		// Out of range gives null, which the wheel skips when drawing.
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		// Room for a minus sign: -5..12 gives 2 + 1 = 3.
		if (minValue < 0) {
			maxLen++;
		}
		// Formatting can widen the text: "%02d" over 0..9 gives 2.
		if (format != null) {
			maxLen = Math.max(maxLen, Math.max(String.format(format, minValue).length(),
					String.format(format, maxValue).length()));
		}
		return maxLen;
	}
}
