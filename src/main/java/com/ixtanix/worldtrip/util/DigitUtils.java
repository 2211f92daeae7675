/*
 * Number helpers for integer percentages, half-up decimal rounding and price text.
 */
package com.ixtanix.worldtrip.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Description: 数字工具
 */
public class DigitUtils {

    /**
     * Truncates toward zero, so 1 of 3 gives 33.
     */
    public static int calculatePercent(float divisor, float dividend) {
        float completePercent = divisor / dividend * 100;
        return (int) completePercent;
    }

    /**
     * Rounds half up through BigDecimal, so 2.345 with num 2 gives 2.35.
     */
    public static double restNum(double data, int num) {
        return BigDecimal.valueOf(data).setScale(num, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Formats to two decimals, so 0.5 becomes ".50" and then "0.50"; zero becomes "0".
     */
    public static String handlePrice(double price) {
        DecimalFormat df = new DecimalFormat("#.00");
        String result = df.format(price);
        if (result.startsWith(".")) {
            result = "0" + result;
        }
        if (result.equals("0.00")) {
            result = "0";
        }
        return result;
    }
}
