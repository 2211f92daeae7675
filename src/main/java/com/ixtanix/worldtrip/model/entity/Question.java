/*
 * Read-only FAQ entry with an id, title and an is_child marker held as a String.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 常见问题
 */
public class Question implements Serializable {

    private String id;
    private String title;
    private String is_child;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_child() {
        return is_child;
    }
}
