/*
 * Comparator that orders line-chart entries chronologically by the year and month each holds.
 */
package com.alvebex.kypt.util;

import com.alvebex.kypt.entity.ZheXianTuModel;

import java.util.Comparator;

/**
 * 折线图日期排序
 *
 */
public class ZheXianTuComparator implements Comparator<ZheXianTuModel> {

    public static final String FORMAT_DATE_YYMM = "yyyy-MM";

    @Override
    public int compare(ZheXianTuModel lhs, ZheXianTuModel rhs) {
        // Joins year and month into a "yyyy-MM" string, parses it to a time value, and compares
        // those values.
        return Long.compare(DateUtil.getDateTimes(lhs.getYear() + "-" + lhs.getMonth(), FORMAT_DATE_YYMM), DateUtil
                .getDateTimes(rhs.getYear() + "-" + rhs.getMonth(), FORMAT_DATE_YYMM));
    }
}
