/*
 * Read-only name and value pair shown as extra order detail.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 订单详情附加信息
 */
public class OrderDetailExtraData {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
