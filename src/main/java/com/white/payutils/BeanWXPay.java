/*
 * Read-only holder for the parameters of a signed payment request (app id, partner id, prepay id,
 * nonce string, timestamp and signature), all kept as strings; nothing here sets them.
 */
package com.white.payutils;

/**
 * 微信支付参数（服务器按微信的字段名返回）
 */
public class BeanWXPay {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
