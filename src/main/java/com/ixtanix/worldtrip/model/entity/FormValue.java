/*
 * Pairs a name with a map from field id to filled-in value.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 一组表单填写的值（按字段id）
 */
public class FormValue implements Serializable {

    private String name;
    private HashMap<String, String> value;

    public String getName() {
        return name;
    }

    public HashMap<String, String> getValue() {
        return value;
    }

    /**
     * Replaces the whole map reference; entries are not merged into the previous map.
     */
    public void setValue(HashMap<String, String> value) {
        this.value = value;
    }
}
