/*
 * Converts between Date, epoch milliseconds and text with SimpleDateFormat under the Chinese
 * locale. A null date or unparseable text gives null, while getDateTimes gives -1.
 */
package com.alvebex.kypt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理。
 */
public class DateUtil {

    /**
     * 时分秒格式化日期
     * 
     * @param currentDate
     * @return
     */
    public static String formatH(Date currentDate) {
        return formatP(currentDate, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 年月日格式化日期
     * 
     * @param currentDate
     * @return
     */
    public static String formatD(Date currentDate) {
        return formatP(currentDate, "yyyy-MM-dd");
    }

    /**
     * 格式化日期
     * 
     * @param currentDate
     * @param pattern
     * @return
     */
    public static String formatP(Date currentDate, String pattern) {
        if (currentDate == null) {
            return null;
        }
        // SimpleDateFormat is not thread-safe; a new instance on each call keeps concurrent
        // callers apart.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        return dateFormat.format(currentDate);
    }

    /**
     * 字符串格式化成日期
     * 
     * @param date
     * @return
     */
    public static Date stringToDate(String date) {
        return stringToDate(date, "yyyy-MM-dd");
    }

    /**
     * 字符串格式化成日期
     * 
     * @param date
     * @param pattern
     * @return
     */
    public static Date stringToDate(String date, String pattern) {
        Date currentTime = null;
        if (date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
            try {
                // parse reads a matching prefix and ignores trailing text; on failure the null
                // initial value is returned.
                currentTime = formatter.parse(date);
            } catch (ParseException ignored) {
            }
        }
        return currentTime;
    }

    /**
     * long转化String
     * 
     * @param reportTime
     * @return
     */
    public static String longToString(long reportTime) {
        // Treats reportTime as epoch milliseconds and formats it in the default time zone.
        Date d = new Date(reportTime);
        return formatH(d);
    }
    /**
     * String转化为long时间
     */
    
	public static long getDateTimes(String date, String template) {
		// Stays -1 when either argument is null or empty, or when parsing fails; failures also
		// print a stack trace.
		long times = -1;
		if(date!=null &&!"".equals(date) && template!=null && !"".equals(template)){
			SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINA);
			try {
				Date d = sdf.parse(date);
				times = d.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return times;
	}
}
