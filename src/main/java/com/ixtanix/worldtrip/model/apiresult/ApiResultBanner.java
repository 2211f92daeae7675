/*
 * Pairs a string code with a list of Banner entries, both read and replaced through plain
 * accessors.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.Banner;

import java.util.List;

public class ApiResultBanner {
    /**
     * String here, not int as in some sibling results.
     */
    private String code;
    private List<Banner> adPositions;

    public List<Banner> getAdPositions() {
        return adPositions;
    }

    public void setAdPositions(List<Banner> adPositions) {
        this.adPositions = adPositions;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
