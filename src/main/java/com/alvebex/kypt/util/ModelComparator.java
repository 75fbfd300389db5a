/*
 * Sorts add-oil records by utc, largest first, comparing with < and > rather than subtracting, so
 * large values cannot overflow.
 */
package com.alvebex.kypt.util;

import com.alvebex.kypt.entity.AddOilSingleModel;

import java.util.Comparator;

/**
 * 排序的比较器。
 * 
 */
public class ModelComparator implements Comparator<AddOilSingleModel> {

	@Override
	public int compare(AddOilSingleModel o1, AddOilSingleModel o2) {
		return o1.getUtc() < o2.getUtc() ? 1 : (o1.getUtc() > o2.getUtc() ? -1 : 0);
	}
}
