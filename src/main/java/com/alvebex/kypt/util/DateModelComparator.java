/*
 * Orders alarm events newest first by a begin time held as numeric text, placing events that have
 * a time before those with a null or empty one.
 */
package com.alvebex.kypt.util;

import com.alvebex.kypt.response.ThVehicleAlarmEvent;

import java.util.Comparator;

/**
 * 排序的比较器。
 * 
 */
public class DateModelComparator implements Comparator<ThVehicleAlarmEvent> {

	@Override
	public int compare(ThVehicleAlarmEvent o1, ThVehicleAlarmEvent o2) {
		if (o1.getBeginUtc() != null && !"".equals(o1.getBeginUtc())) {
			if (o2.getBeginUtc() != null && !"".equals(o2.getBeginUtc())) {
				// o2 is compared before o1 to get descending order: 200 sorts before 100.
				// Non-numeric text throws NumberFormatException.
				return Long.compare(Long.parseLong(o2.getBeginUtc()), Long.parseLong(o1.getBeginUtc()));
			}
			return -1;
		}
		if (o2.getBeginUtc() != null && !"".equals(o2.getBeginUtc())) {
			return 1;
		}
		return 0;
	}
}
