/*
 * Two counts for visa materials: how many are valid and how many are required.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 办签资料数量
 */
public class VisaOrderData implements Serializable {

    private int valid;
    private int required;

    public int getValid() {
        return valid;
    }

    public int getRequired() {
        return required;
    }
}
