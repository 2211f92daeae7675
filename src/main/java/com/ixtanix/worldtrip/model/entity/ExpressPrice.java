/*
 * Holds two double prices, province and country, with getters and setters. Both read 0.0 until
 * set.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

public class ExpressPrice implements Serializable {
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly, bypassing the setters.
     */
    double province;
    double country;

    public double getProvince() {
        return province;
    }

    public void setProvince(double province) {
        this.province = province;
    }

    public double getCountry() {
        return country;
    }

    public void setCountry(double country) {
        this.country = country;
    }
}
