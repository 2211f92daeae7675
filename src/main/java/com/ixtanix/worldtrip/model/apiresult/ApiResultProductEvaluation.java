/*
 * Pairs a list of ProductEvaluation entries named assesses with an integer code, each read and
 * replaced through plain accessors.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.ProductEvaluation;

import java.util.List;

public class ApiResultProductEvaluation {
    private List<ProductEvaluation> assesses;

    /**
     * Primitive int, 0 until set.
     */
    private int code;

    public List<ProductEvaluation> getAssesses() {
        return assesses;
    }

    public void setAssesses(List<ProductEvaluation> assesses) {
        this.assesses = assesses;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
