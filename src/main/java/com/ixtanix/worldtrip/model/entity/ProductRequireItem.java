/*
 * One required material: its name in item, a required marker held as a String, a sample image and
 * a list of remark lines.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 所需材料
 */
public class ProductRequireItem implements Serializable {

    private String item;
    private String required;
    /**
     * The field name demo_img2 is mirrored by its getter, so renaming the field means renaming the
     * accessor as well.
     */
    private String demo_img2;
    private List<String> remarks;

    public String getItem() {
        return item;
    }

    public String getRequired() {
        return required;
    }

    public String getDemo_img2() {
        return demo_img2;
    }

    public List<String> getRemarks() {
        return remarks;
    }
}
