/*
 * One document to mail: its name, a sample image and a remark, all read-only strings.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 需邮寄的资料
 */
public class PostDataItem {

    private String name;
    private String demoImg;
    private String remark;

    public String getName() {
        return name;
    }

    public String getDemoImg() {
        return demoImg;
    }

    public String getRemark() {
        return remark;
    }
}
