package com.alvebex.kypt.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month boundaries as text. The getXxx(Date) boundaries are "yyyy-MM-dd HH:mm:ss" (for Util.dateToMs);
 * the getXxxsingle/Single labels are the month "yyyy-MM", the same text as a chart row's
 * year + "-" + month.
 */
public class DateSwitchUtils {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String MONTH = "yyyy-MM";

	/**
	 * 00:00:00 of the first day of the month of date.
	 */
	public static String getFristDayOfMonth(Date date) {
		Calendar c = monthStart(date, 0);
		return format(c.getTime(), DATE_TIME);
	}

	/**
	 * 23:59:59 of the last day of the month of date.
	 */
	public static String getLastDayOfMonth(Date date) {
		Calendar c = monthStart(date, 0);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		return format(c.getTime(), DATE_TIME);
	}

	/**
	 * 00:00:00 of the first day of the month two months before the month of date.
	 */
	public static String getFristDayOfTwoMonthAge(Date date) {
		Calendar c = monthStart(date, -2);
		return format(c.getTime(), DATE_TIME);
	}

	/**
	 * The month two months before the month of date, "yyyy-MM".
	 */
	public static String getFristDayOfTwoMonthAgesingle(Date date) {
		return format(monthStart(date, -2).getTime(), MONTH);
	}

	/**
	 * The month before the month of date, "yyyy-MM".
	 */
	public static String getFristDayOfOneMonthAgesingle(Date date) {
		return format(monthStart(date, -1).getTime(), MONTH);
	}

	/**
	 * The month of date, "yyyy-MM".
	 */
	public static String getLastDayOfMonthSingle(Date date) {
		return format(monthStart(date, 0).getTime(), MONTH);
	}

	/**
	 * ms → text in pattern.
	 */
	public static String long2String(long ms, String pattern) {
		return format(new Date(ms), pattern);
	}

	private static Calendar monthStart(Date date, int monthOffset) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MONTH, monthOffset);
		return c;
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
