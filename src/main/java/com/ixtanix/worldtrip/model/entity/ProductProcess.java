/*
 * One step of the handling process: a step id, a name and a remark.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 办理流程
 */
public class ProductProcess {

    private String stepId;
    private String name;
    private String remark;

    public String getStepId() {
        return stepId;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }
}
