/*
 * Serializable holder for a string code, a VisaOrder under the field data and a list of
 * Advertisement entries named adPositions; accessors pass each reference through unchanged.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.Advertisement;
import com.ixtanix.worldtrip.model.entity.VisaOrder;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiResultUpdateToSubmitted implements Serializable {
    private String code;
    private VisaOrder data;
    /**
     * Typed as Advertisement here, whereas other results type their adPositions lists as Banner.
     */
    private ArrayList<Advertisement> adPositions;

    public ArrayList<Advertisement> getAdPositions() {
        return adPositions;
    }

    public void setAdPositions(ArrayList<Advertisement> adPositions) {
        this.adPositions = adPositions;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public VisaOrder getData() {
        return data;
    }

    public void setData(VisaOrder data) {
        this.data = data;
    }
}
