/*
 * Describes one form field: id, label name, type, placeholder, required marker, current value and
 * optional enum choices. The child map leads to further lists of Form, so fields can nest to any
 * depth. The value field is the only one with a setter.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 表单字段
 */
public class Form implements Serializable {

    private String id;
    private String name;
    private String type;
    private String placeholder;
    /**
     * The required marker is held as a String, not a boolean.
     */
    private String required;
    private String value;
    private List<String> enum_values;
    /**
     * Nested sub-forms keyed by string; nothing here creates the map, so it stays null unless
     * populated.
     */
    private Map<String, List<Form>> child;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getRequired() {
        return required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getEnum_values() {
        return enum_values;
    }

    public Map<String, List<Form>> getChild() {
        return child;
    }
}
