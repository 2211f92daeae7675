/*
 * Named group of required materials; it is Serializable along with each ProductRequireItem it
 * holds.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 所需材料分组
 */
public class ProductRequireGroup implements Serializable {

    private String name;
    private List<ProductRequireItem> values;

    public String getName() {
        return name;
    }

    public List<ProductRequireItem> getValues() {
        return values;
    }
}
