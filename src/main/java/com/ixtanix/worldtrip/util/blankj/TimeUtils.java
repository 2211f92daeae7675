/*
 * Parses and formats date strings with SimpleDateFormat in the default locale. Parse failures
 * become null, -1 or an empty string instead of exceptions. The one-argument forms try the full
 * date-time pattern before falling back to the date-only one. getFeatureDate and isFutureTwoDay
 * build on string2Date to shift a date by a number of days or to compare it with a limit two days
 * ahead.
 */
package com.ixtanix.worldtrip.util.blankj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换
 */
public class TimeUtils {

    /** 服务器时间格式 */
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** 日期格式（选择器的年-月-日） */
    public static final String DEFAULT_FORMAT_SHORT = "yyyy-MM-dd";

    /**
     * 按格式解析，失败返回null
     */
    public static Date string2Date(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat isn't thread-safe;
            // parse reads from the start of the string.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 解析"yyyy-MM-dd HH:mm:ss"，只有日期时按"yyyy-MM-dd"解析
     */
    public static Date string2Date(String time) {
        Date date = string2Date(time, DEFAULT_FORMAT);
        // A date-only string fails the full pattern because it has no time part, so it is parsed
        // again as year-month-day at midnight.
        return date != null ? date : string2Date(time, DEFAULT_FORMAT_SHORT);
    }

    /**
     * 按格式解析为毫秒，失败返回-1
     */
    public static long string2Millis(String time, String pattern) {
        Date date = string2Date(time, pattern);
        return date == null ? -1 : date.getTime();
    }

    public static long string2Millis(String time) {
        Date date = string2Date(time);
        return date == null ? -1 : date.getTime();
    }

    /**
     * date之后days天的日期，解析失败返回空串
     */
    public static String getFeatureDate(String date, int days, String pattern) {
        Date start = string2Date(date, pattern);
        if (start == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        // Calendar rolls over month and year ends, and a negative days value moves backwards.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * 日期（yyyy-MM-dd）早于后天，即不满两天之后（不能选择）时为true
     */
    public static boolean isFutureTwoDay(String date) {
        Date day = string2Date(date, DEFAULT_FORMAT_SHORT);
        if (day == null) {
            return true;
        }
        Calendar limit = Calendar.getInstance();
        limit.set(Calendar.HOUR_OF_DAY, 0);
        limit.set(Calendar.MINUTE, 0);
        limit.set(Calendar.SECOND, 0);
        limit.set(Calendar.MILLISECOND, 0);
        // The limit is midnight today plus two days. Today, tomorrow, earlier dates and unparsable
        // strings all give true, and the day after tomorrow onward gives false.
        limit.add(Calendar.DAY_OF_MONTH, 2);
        return day.before(limit.getTime());
    }
}
