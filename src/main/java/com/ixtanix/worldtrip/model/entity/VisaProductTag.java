/*
 * One service item of a visa product, a name plus an isInclude flag kept as a String, read from
 * VisaProduct.getItemCategories().
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 签证商品服务项
 */
public class VisaProductTag implements Serializable {

    private String name;
    private String isInclude;

    public String getName() {
        return name;
    }

    public String getIsInclude() {
        return isInclude;
    }
}
