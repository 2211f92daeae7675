/*
 * Read-only condition that holds an operation string and a value string.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 商品条件
 */
public class ProductCondition {

    private String operation;
    private String value;

    public String getOperation() {
        return operation;
    }

    public String getValue() {
        return value;
    }
}
