/*
 * Converts dp and sp values to pixels using the display metrics of the given context, and reads
 * the system status bar height.
 */
package com.ixtanix.worldtrip.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimenUtils {

    public static int getPxValueFromDip(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return getPxValueFromDip(context, dp);
    }

    public static int getPxValueFromSp(Context context, float sp) {
        // Uses scaledDensity, which includes the user's font size setting, unlike the dp
        // conversion.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name; when it isn't found the id is 0 and the height
        // falls back to 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
