/*
 * Recipient of a visa order: id, name, phone, address and an in-use marker; only name and address
 * have setters.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 签证订单的收件人
 */
public class Receiver implements Serializable {

    private String id;
    private String name;
    private String phone;
    private String address;
    private String isUsed;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * UserAddresses overrides this to return its own iphone field instead of phone.
     */
    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsUsed() {
        return isUsed;
    }
}
