/*
 * Holds a string code, a VisaOrder and one PasteVisaResultItems object; each field has a plain
 * getter and setter.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.PasteVisaResultItems;
import com.ixtanix.worldtrip.model.entity.VisaOrder;

public class ApiResultPasteVisa {
    private String code;
    private VisaOrder order;

    /**
     * A single PasteVisaResultItems object rather than a list, unlike the items fields of sibling
     * result classes.
     */
    private PasteVisaResultItems items;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public PasteVisaResultItems getItems() {
        return items;
    }

    public void setItems(PasteVisaResultItems items) {
        this.items = items;
    }

    public VisaOrder getOrder() {
        return order;
    }

    public void setOrder(VisaOrder order) {
        this.order = order;
    }
}
