/*
 * Read-only record of one mailing: an id, the courier company name and the tracking code.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 最近一次邮寄
 */
public class LastDelivery {

    private String id;
    private String postCompany;
    private String postCode;

    public String getId() {
        return id;
    }

    public String getPostCompany() {
        return postCompany;
    }

    public String getPostCode() {
        return postCode;
    }
}
