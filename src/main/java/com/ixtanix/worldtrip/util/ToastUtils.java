/*
 * Shows short or long toasts through the application context, so a toast can be shown without an
 * activity at hand.
 */
package com.ixtanix.worldtrip.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.ixtanix.worldtrip.application.CustomApplication;

/**
 * 提示，空内容不提示
 */
public class ToastUtils {

    public static void shortToast(String msg) {
        // Null or empty text is skipped here, while the resource-id overloads always show.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(CustomApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void shortToast(int resId) {
        Toast.makeText(CustomApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(int resId) {
        Toast.makeText(CustomApplication.getInstance(), resId, Toast.LENGTH_LONG).show();
    }
}
