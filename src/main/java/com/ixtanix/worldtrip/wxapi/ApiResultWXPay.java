/*
 * Read-only holder for an order's trade number and its payment parameters; nothing here sets the
 * fields.
 */
package com.ixtanix.worldtrip.wxapi;

/**
 * 微信支付下单结果
 */
public class ApiResultWXPay {

    private String outTradeNo;
    private WXPayEntity data;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public WXPayEntity getData() {
        return data;
    }
}
