/*
 * Serializable holder for one Applicant in the field traveler, passed through its getter and
 * setter unchanged.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.Applicant;

import java.io.Serializable;

/**
 * 获取联系人信息
 */
public class ApiResultEditApplicant implements Serializable {

    private Applicant traveler;

    public Applicant getTraveler() {
        return traveler;
    }

    public void setTraveler(Applicant traveler) {
        this.traveler = traveler;
    }
}
