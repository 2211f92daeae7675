/*
 * One tracking step: a status description and its time, both kept as raw strings.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 快递轨迹
 */
public class PasteVisaPostProgressItem {

    private String statusDesc;
    private String statusTime;

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getStatusTime() {
        return statusTime;
    }
}
