/*
 * One step of a refund's progress: a title and a description set in the constructor and read
 * through getters.
 */
package com.ixtanix.worldtrip.module.me.adapter;

/**
 * 退款进度的一步
 */
public class RefundProcess {

    private String title;
    private String desc;

    public RefundProcess(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
