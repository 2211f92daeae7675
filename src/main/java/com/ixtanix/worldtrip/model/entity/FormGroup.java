/*
 * Read-only header for a group of form fields: id, name, type, description and a completion
 * marker.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 表单分组
 */
public class FormGroup implements Serializable {

    private String id;
    private String name;
    private String type;
    private String description;
    /**
     * The completion marker is kept as a String rather than a boolean.
     */
    private String is_finish;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getIs_finish() {
        return is_finish;
    }
}
