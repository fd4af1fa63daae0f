/*
 * Maps a date to its weekday name through a seven-entry table, using the default time zone of
 * Calendar.getInstance.
 */
package com.ps.image.make.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The weekday of the date, 星期一 ... 星期日. */
    public static String getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the table
        // from 星期日.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
