/*
 * Groups the data of one response: a list of VisaDownload items, a list of Banner entries under
 * adPositions, a string code and the related VisaOrder. Every accessor returns or replaces its
 * field directly, with no copying or null handling.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.Banner;
import com.ixtanix.worldtrip.model.entity.VisaDownload;
import com.ixtanix.worldtrip.model.entity.VisaOrder;

import java.util.List;

/**
 * 电子签证下载
 */
public class ApiResultElectronicVisaDownload {
    /**
     * Null until set, so callers iterating it must check for null first.
     */
    private List<VisaDownload> items;
    private List<Banner> adPositions;
    private String code;
    private VisaOrder order;

    public List<VisaDownload> getItems() {
        return items;
    }

    public void setItems(List<VisaDownload> items) {
        this.items = items;
    }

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

    public VisaOrder getOrder() {
        return order;
    }

    public void setOrder(VisaOrder order) {
        this.order = order;
    }
}
