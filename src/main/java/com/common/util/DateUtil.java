package com.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date text helpers in the local time zone.
 */
public final class DateUtil {

	/**
	 * Parses value with pattern, e.g. ("20000101000000", "yyyyMMddHHmmss"). Text that does not
	 * match throws IllegalArgumentException.
	 */
	public static Calendar transCalByFormat(String value, String pattern) {
		try {
			Date date = new SimpleDateFormat(pattern).parse(value);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			return cal;
		} catch (ParseException e) {
			throw new IllegalArgumentException("date " + value + " does not match " + pattern, e);
		}
	}

	/**
	 * The current time written with pattern.
	 */
	public static String formateCurrTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
