/*
 * Holds one Alipay payment. The payFor field selects one of the four PAY_FOR_ purposes, and the
 * class also keeps a trade number, a data string and a code. Every field is set and read through
 * paired accessors with no checks.
 */
package com.ixtanix.worldtrip.alipay;

/**
 * 支付宝支付实体
 * */

public class AliPayEntity {

    public static final int PAY_FOR_VISA = 0;//支付签证

    public static final int PAY_FOR_AFFILIATE = 1;//支付代办

    public static final int PAY_FOR_APPEND = 2;//支付增值产品

    public static final int PAY_FOR_APPEND_AIR_TICKET = 3; //支付追加机票

    /**
     * Defaults to 0, which equals PAY_FOR_VISA when never set; any other int is stored as given.
     */
    private int payFor;

    private String outTradeNo;

    private String dataStr;

    private String code;

    public void setPayFor(int payFor) {
        this.payFor = payFor;
    }

    public int getPayFor() {
        return payFor;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
