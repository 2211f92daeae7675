/*
 * Home page visa country entry with a country name, an image url and an external link.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 首页签证国家
 */
public class VisaIndexProduct {

    private String countryName;
    private String showImgUrl;
    private String taobaoUrl;

    public String getCountryName() {
        return countryName;
    }

    public String getShowImgUrl() {
        return showImgUrl;
    }

    public String getTaobaoUrl() {
        return taobaoUrl;
    }
}
