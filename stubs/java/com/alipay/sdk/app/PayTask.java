/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk), which no registry serves and which
 * needs the Alipay service: no payment is made. pay answers with the SDK's result string for a
 * payment the user cancelled (resultStatus 6001): unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Result status that pay reports; only a test in this package may change it. */
    static String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        String memo = "6001".equals(sResultStatus) ? "用户取消" : "";
        return "resultStatus={" + sResultStatus + "};result={};memo={" + memo + "}";
    }
}
