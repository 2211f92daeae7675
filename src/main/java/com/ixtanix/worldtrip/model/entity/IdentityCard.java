/*
 * Mutable holder for ID card fields: name, sex, nationality, birthday, address and number, all
 * Strings with matching getters and setters. It implements Serializable, so instances can be
 * passed wherever Java serialization is used.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 身份证信息
 */
public class IdentityCard implements Serializable {

    private String name;
    private String sex;
    private String national;
    /**
     * The field and its accessors are spelled bithday; renaming the field changes the serialized
     * form, and renaming the accessors breaks every caller.
     */
    private String bithday;
    private String address;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNational() {
        return national;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public String getBithday() {
        return bithday;
    }

    public void setBithday(String bithday) {
        this.bithday = bithday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
