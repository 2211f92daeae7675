/*
 * Describes a preview of what an order needs for one traveler. It holds a numeric code, the
 * requirement items split into two lists, and the Applicant they apply to. The lists are returned
 * as stored, so callers that change them change this object.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VisaOrderPreview implements Serializable{
    //type:(required即为必填项，others为选填项)
    private int code;
    /**
     * Items that must be filled in before the order can go on.
     */
    private ArrayList<VisaOrderRequire> required;
    /**
     * Optional items, kept in the same VisaOrderRequire type as the required ones.
     */
    private ArrayList<VisaOrderRequire> others;
    private Applicant traveler;

    public Applicant getTraveler() {
        return traveler;
    }

    public void setTraveler(Applicant traveler) {
        this.traveler = traveler;
    }

    public ArrayList<VisaOrderRequire> getRequired() {
        return required;
    }

    public void setRequired(ArrayList<VisaOrderRequire> required) {
        this.required = required;
    }

    public ArrayList<VisaOrderRequire> getOthers() {
        return others;
    }

    public void setOthers(ArrayList<VisaOrderRequire> others) {
        this.others = others;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
