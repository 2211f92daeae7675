/*
 * Pairs a list of VisaIndexProduct with an int code. The list is null and the code is 0 until set,
 * and the class has no logic.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.List;

public class IndexGoodsType {

    private List<VisaIndexProduct> visas;
    private int code;

    public List<VisaIndexProduct> getVisas() {
        return visas;
    }

    public void setVisas(List<VisaIndexProduct> visas) {
        this.visas = visas;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
