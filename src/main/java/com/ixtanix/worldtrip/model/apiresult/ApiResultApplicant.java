/*
 * Serializable holder for a list of ReuseApplicant entries, exposed as the same ArrayList instance
 * through getter and setter.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.ReuseApplicant;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 申请人列表
 */

public class ApiResultApplicant implements Serializable {
    /**
     * Package-private, so same-package code may assign it directly.
     */
    ArrayList<ReuseApplicant> reuseTravelers;

    public ArrayList<ReuseApplicant> getReuseTravelers() {
        return reuseTravelers;
    }

    public void setReuseTravelers(ArrayList<ReuseApplicant> reuseTravelers) {
        this.reuseTravelers = reuseTravelers;
    }
}
