/*
 * Serializable holder for one ReuseApplicant, reachable through plain accessors or, being
 * package-private, directly from same-package code.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.ReuseApplicant;

import java.io.Serializable;

/**
 * 保存申请人
 */

public class ApiResultSaveApplican implements Serializable {
    // 标记联系人
    ReuseApplicant reuseTraveler;

    public ReuseApplicant getReuseTraveler() {
        return reuseTraveler;
    }

    public void setReuseTraveler(ReuseApplicant reuseTraveler) {
        this.reuseTraveler = reuseTraveler;
    }
}
