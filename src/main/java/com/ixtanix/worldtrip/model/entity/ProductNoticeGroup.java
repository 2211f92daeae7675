/*
 * Named group of notice lines, each a plain string in values.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.List;

/**
 * 商品须知分组
 */
public class ProductNoticeGroup {

    private String name;
    private List<String> values;

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return values;
    }
}
