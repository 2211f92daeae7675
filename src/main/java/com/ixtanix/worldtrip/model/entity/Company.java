/*
 * Courier company, identified only by a name, which can also be set locally.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 快递公司
 */
public class Company implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
