/*
 * Serializable request holder for saving an applicant: a user id, a temp_file string and a
 * VisaOrderPassport, each set and read through plain getters and setters.
 */
package com.ixtanix.worldtrip.api.entity;

import com.ixtanix.worldtrip.model.entity.VisaOrderPassport;

import java.io.Serializable;

public class SaveApplicantRequestBean implements Serializable {
    private String appUserId;
    private String temp_file;
    /**
     * Java serialization of this bean succeeds only if the VisaOrderPassport object held here is
     * serializable as well.
     */
    private VisaOrderPassport passport;

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getTemp_file() {
        return temp_file;
    }

    public void setTemp_file(String temp_file) {
        this.temp_file = temp_file;
    }

    public VisaOrderPassport getPassport() {
        return passport;
    }

    public void setPassport(VisaOrderPassport passport) {
        this.passport = passport;
    }
}
