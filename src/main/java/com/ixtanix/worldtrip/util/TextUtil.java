/*
 * Provides text helpers: percentage formatting, date parsing and comparison against today, joining
 * address parts, and building SpannableStringBuilders that color or resize parts of a string. The
 * span helpers find their ranges through getTargetIndex or getDigitIndex, which return start and
 * end offsets from a regex scan, and then apply one span per range. If a scan throws, the list
 * stays empty and the text comes back unstyled.
 */
package com.ixtanix.worldtrip.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

    public static String getPercent(int x, int total) {
        String result;//接受百分比的值
        // Converting to double first avoids integer division. For example, x 1 and total 3 give
        // 0.3333..., formatted as 33.33%. A total of 0 does not throw, because double division
        // yields infinity or NaN instead.
        double x_double = x * 1.0;
        double tempresult = x_double / total;
        DecimalFormat df1 = new DecimalFormat("0.00%");
        result = df1.format(tempresult);//百分比格式，后面不足2位的用0补齐

        return result;
    }

    public static Date strToDate(String dateStr, String format) {
        // Starts as the current time, which is what the caller gets back when dateStr is empty or
        // fails to parse.
        Date date = new Date();
        try {
            if (!TextUtils.isEmpty(dateStr)) {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                date = sdf.parse(dateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally also discards any unchecked exception thrown in the try
            // block, such as one from an invalid format pattern.
            return date;
        }
    }

    public static boolean isFutureData(String timeStr) {
        boolean isFuture = true;
        // Expects year, month and day separated by hyphens, with the month 1-based; Calendar.MONTH
        // is zero-based, hence the month + 1 below. A non-numeric part throws
        // NumberFormatException, and a missing part throws ArrayIndexOutOfBoundsException once it
        // is reached.
        String[] timeStrArr = timeStr.split("-");
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (Integer.valueOf(timeStrArr[0]) < year) {
            isFuture = false;
        }
        else if (Integer.valueOf(timeStrArr[0]) == year && Integer.valueOf(timeStrArr[1]) < month + 1) {
            isFuture = false;
        }
        else if (Integer.valueOf(timeStrArr[0]) == year && Integer.valueOf(timeStrArr[1]) == month + 1
                && Integer.valueOf(timeStrArr[2]) <= day) {
            isFuture = false;
        }
        return isFuture;
    }

    public static String mergeAddress(String province, String city, String area, String address) {
        String fullAddress = "";
        // Each non-empty part gets its fixed suffix, and null or empty parts are skipped. If every
        // part is empty, the result is an empty string.
        if (!TextUtils.isEmpty(province))
            fullAddress += province + "省";
        if (!TextUtils.isEmpty(city))
            fullAddress += city + "市";
        if (!TextUtils.isEmpty(area))
            fullAddress += area + "区";
        if (!TextUtils.isEmpty(address))
            fullAddress += address;
        return fullAddress;
    }

    public static String mergeAddress(String province, String city, String area) {
        String fullAddress = "";
        if (!TextUtils.isEmpty(province))
            fullAddress += province + "省";
        if (!TextUtils.isEmpty(city))
            fullAddress += city + "市";
        // Here the last part is appended without a suffix, unlike the four-argument overload.
        if (!TextUtils.isEmpty(area))
            fullAddress += area;
        return fullAddress;
    }

    public static SpannableStringBuilder highlightStr(String source, String target, int color) {
        // target is compiled as a regular expression, so characters such as dots or brackets act
        // as regex syntax. An invalid pattern yields no matches, and the source is returned
        // without spans.
        List<Integer[]> indexList = getTargetIndex(source, target);
        SpannableStringBuilder styleSpan = new SpannableStringBuilder(source);
        for (Integer[] index : indexList) {
            // EXCLUSIVE_INCLUSIVE makes text later inserted right at a span's end take the color
            // too.
            styleSpan.setSpan(new ForegroundColorSpan(color), index[0], index[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return styleSpan;
    }

    public static SpannableStringBuilder highlightStr(String source, int color, int startIndex, int endIndex, int type) {
        SpannableStringBuilder style = new SpannableStringBuilder(source);
        style.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, type);
        return style;
    }

    public static SpannableStringBuilder resizeStr(String source, String target, int size) {
        List<Integer[]> indexList = getTargetIndex(source, target);
        SpannableStringBuilder styleSpan = new SpannableStringBuilder(source);
        for (Integer[] index : indexList) {
            // AbsoluteSizeSpan with a single argument takes the size in pixels.
            styleSpan.setSpan(new AbsoluteSizeSpan(size), index[0], index[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styleSpan;
    }

    public static SpannableStringBuilder resizeDigitStr(String source, int size) {
        List<Integer[]> indexList = getDigitIndex(source);
        SpannableStringBuilder styleSpan = new SpannableStringBuilder(source);
        for (Integer[] index : indexList) {
            styleSpan.setSpan(new AbsoluteSizeSpan(size), index[0], index[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styleSpan;
    }

    public static SpannableStringBuilder highlightDigitStr(String source, int color) {
        List<Integer[]> indexList = getDigitIndex(source);
        SpannableStringBuilder styleSpan = new SpannableStringBuilder(source);
        for (Integer[] index : indexList) {
            styleSpan.setSpan(new ForegroundColorSpan(color), index[0], index[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return styleSpan;
    }

    /**
     * 匹配Str返回Long型列表
     *
     * @param text 输入的String
     * @return 返回的Long列表
     */
    public static List<Long> getDigit(String text) {
        List<Long> digitList = new ArrayList<>();
        try {
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(text);

            // Each maximal run of digits is one match; for example, "a12b345" gives 12 and 345. A
            // run too long for a long throws, and the catch then returns the values found so far.
            // A null text returns an empty list.
            while (m.find() == true) {
                String find = m.group();
                digitList.add(Long.valueOf(find));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return digitList;
    }

    /**
     * 匹配Str返回起始位置列表
     *
     * @param text 输入的String
     * @return 返回的起始位置列表
     */
    public static List<Integer[]> getDigitIndex(String text) {
        List<Integer[]> indexList = new ArrayList<>();
        try {
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(text);

            while (m.find()) {
                // end is exclusive, so "a12b345" yields [1, 3] and [4, 7].
                indexList.add(new Integer[]{m.start(), m.end()});
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return indexList;
    }

    /**
     * 匹配Str返回起始位置列表
     *
     * @param text 输入的String
     * @return 返回的起始位置列表
     */
    public static List<Integer[]> getTargetIndex(String text, String target) {
        List<Integer[]> indexList = new ArrayList<>();
        try {
            Pattern p = Pattern.compile(target);
            Matcher m = p.matcher(text);

            while (m.find()) {
                indexList.add(new Integer[]{m.start(), m.end()});
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return indexList;
    }
}
