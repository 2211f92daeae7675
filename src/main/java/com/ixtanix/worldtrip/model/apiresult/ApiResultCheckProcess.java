/*
 * Pairs an integer code with a list of Process entries; the accessors store and return both
 * unchanged.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.Process;

import java.util.List;

/**
 * 检查办签进度返回值
 */

public class ApiResultCheckProcess {

    /**
     * Defaults to 0 until set.
     */
    private int code;
    private List<Process> items;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Process> getItems() {
        return items;
    }

    public void setItems(List<Process> items) {
        this.items = items;
    }
}
