/*
 * Read-only mailing progress: courier logo, company name, tracking id in outSid and an ordered
 * list of trace items, the same item type DeliveryDetail uses for its traces.
 */
package com.ixtanix.worldtrip.model.entity;

import java.util.List;

/**
 * 贴纸签邮寄进度
 */
public class PasteVisaPostProgress {

    private String logo;
    private String companyName;
    private String outSid;
    private List<PasteVisaPostProgressItem> traceList;

    public String getLogo() {
        return logo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getOutSid() {
        return outSid;
    }

    public List<PasteVisaPostProgressItem> getTraceList() {
        return traceList;
    }
}
