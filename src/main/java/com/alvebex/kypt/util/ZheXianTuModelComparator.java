/*
 * Comparator that orders chart entries by their time string, read in "yyyy-MM" form.
 */
package com.alvebex.kypt.util;

import com.alvebex.kypt.entity.ChartModel;

import java.util.Comparator;

public class ZheXianTuModelComparator implements Comparator<ChartModel> {

    public static final String FORMAT_DATE_YYMM = "yyyy-MM";

    @Override
    public int compare(ChartModel lhs, ChartModel rhs) {
        // Returns 1, 0 or -1 by comparing the parsed times of the two entries. Each side is parsed
        // twice when the first test fails.
        return DateUtil.getDateTimes(lhs.getTime(), FORMAT_DATE_YYMM) > DateUtil
                .getDateTimes(rhs.getTime(), FORMAT_DATE_YYMM) ? 1
                : DateUtil.getDateTimes(lhs.getTime(), FORMAT_DATE_YYMM) == DateUtil
                .getDateTimes(rhs.getTime(), FORMAT_DATE_YYMM) ? 0 : -1;
    }

}
