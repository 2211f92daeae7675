/*
 * Read-only shipping details for an order: post type, recipient name and mobile, and an address
 * split into province, city, area and street-level text. All seven fields are strings with getters
 * only, so none can be changed through this class.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 订单的收货信息
 */
public class Express {

    private String postType;
    private String postUsername;
    private String postMobile;
    private String postProvince;
    private String postCity;
    private String postArea;
    private String postAddress;

    public String getPostType() {
        return postType;
    }

    public String getPostUsername() {
        return postUsername;
    }

    public String getPostMobile() {
        return postMobile;
    }

    public String getPostProvince() {
        return postProvince;
    }

    public String getPostCity() {
        return postCity;
    }

    public String getPostArea() {
        return postArea;
    }

    public String getPostAddress() {
        return postAddress;
    }
}
