/*
 * Starts WeChat or Alipay payments, either from a prepared payment object or by building one from
 * raw data. get() creates the single instance on first call, checking for null again under a class
 * lock. It keeps no state, and each send method ends by calling pay() on the payment object.
 */
package com.white.payutils;

import android.app.Activity;
import android.content.Context;

public class PayUtils {

    private static PayUtils mInstance;

    public static PayUtils get() {
        if (mInstance == null) {
            synchronized (PayUtils.class) {
                if (mInstance == null) {
                    mInstance = new PayUtils();
                }
            }
        }
        return mInstance;
    }

    private PayUtils() {

    }

    public void sendWeChatPay(WeChatPay weChatPay) {
        weChatPay.pay();
    }

    public void sendWeChatPay(Context context, BeanWXPay weChatPay) {
        new WeChatPay.Builder(context)
                .setBeanWxPay(weChatPay)
                .build()
                .pay();
    }

    public void sendAliPay(AliPay aliPay) {
        aliPay.pay();
    }

    /**
     * build() throws IllegalArgumentException for an empty data string or a null activity before
     * any worker thread starts.
     */
    public void sendAliPay(Activity activity, String dataStr, AliPay.AliPayListener listener) {
        new AliPay.Builder(activity)
                .setDataStr(dataStr)
                .build()
                .setAliPayListener(listener)
                .pay();
    }
}
