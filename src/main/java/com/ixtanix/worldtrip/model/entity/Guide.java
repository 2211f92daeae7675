/*
 * Holds a single int layout id for a guide page that can be both set and read.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 引导页
 */
public class Guide {

    private int layoutId;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
