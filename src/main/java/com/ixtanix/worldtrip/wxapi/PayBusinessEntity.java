/*
 * Holds what the payment callback needs when a WeChat payment returns: the order trace number, the
 * business type that decides the follow-up steps, and the app id used to create the SDK api
 * object.
 */
package com.ixtanix.worldtrip.wxapi;

/** 支付业务标识实体
 * Describe：
 */

public class PayBusinessEntity {
    /**
     * All three values can also be changed later through the setters.
     */
    public PayBusinessEntity(String traceNumber, BusinessType businessType, String appId) {
        this.traceNumber = traceNumber;
        this.businessType = businessType;
        this.appId = appId;
    }
    /** 业务类型 */
    public enum BusinessType{
        VISA,
        AFFILIATE,
        AIRLINE_TICKET,
        APPEND
    }

    /** 订单追踪号 */
    private String traceNumber;
    /** 业务类型 */
    private BusinessType businessType;
    /** 应用AppID */
    private String appId;

    public String getTraceNumber() {
        return traceNumber;
    }

    public void setTraceNumber(String traceNumber) {
        this.traceNumber = traceNumber;
    }

    public BusinessType getBusinessType() {
        return businessType;
    }

    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
