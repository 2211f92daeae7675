/*
 * One progress step: a name and an active marker held as a String rather than a boolean.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 签证订单进度
 */
public class VisaOrderProgress implements Serializable {

    private String name;
    private String active;

    public String getName() {
        return name;
    }

    public String getActive() {
        return active;
    }
}
