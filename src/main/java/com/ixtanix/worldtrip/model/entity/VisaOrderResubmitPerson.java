/*
 * Read-only record of one traveller who must hand in documents again: an id, a name, a count and
 * the required items as VisaOrderRequire entries, with getters but no setters.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 需补交资料的出行人
 */
public class VisaOrderResubmitPerson implements Serializable {

    private String id;
    private String name;
    private int count;
    private List<VisaOrderRequire> supportData;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public List<VisaOrderRequire> getSupportData() {
        return supportData;
    }
}
