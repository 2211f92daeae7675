/*
 * One required visa material: item id and type, name, sample and icon images, a remark, a validity
 * marker, how it is submitted and the entries already submitted. All of these are read-only here.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 办签所需资料
 */
public class VisaOrderRequire implements Serializable {

    private String itemId;
    private String itemType;
    private String name;
    private String demoImg;
    private String iconImg;
    private String remark;
    /**
     * The validity marker is kept as a String, not a boolean.
     */
    private String isValid;
    private String submitType;
    /**
     * Submitted entries; nothing here creates the list, so it may be null when none are set.
     */
    private List<VisaOrderSubmitted> submitted;

    public String getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public String getDemoImg() {
        return demoImg;
    }

    public String getIconImg() {
        return iconImg;
    }

    public String getRemark() {
        return remark;
    }

    public String getIsValid() {
        return isValid;
    }

    public String getSubmitType() {
        return submitType;
    }

    public List<VisaOrderSubmitted> getSubmitted() {
        return submitted;
    }
}
