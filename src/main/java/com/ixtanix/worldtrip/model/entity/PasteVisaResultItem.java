/*
 * Holds one person's record as eleven plain String fields with the same names and types as the
 * first eleven in Applicant, but without the passport, selection or date fields. Unlike Applicant,
 * it does not implement Serializable. It is the element type of the success and failure lists in
 * PasteVisaResultItems. The getters and setters only store and return values.
 */
package com.ixtanix.worldtrip.model.entity;

public class PasteVisaResultItem {
    /**
     * Every field is a String that defaults to null. The setters apply no trimming, format or
     * presence checks.
     */
    private String id;
    private String name;
    private String mobile;
    private String crowdType;
    private String status;
    private String appUserId;
    private String anmeldenArea;
    private String jobArea;
    private String marriageStatus;
    private String supportDataUrl;
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCrowdType() {
        return crowdType;
    }

    public void setCrowdType(String crowdType) {
        this.crowdType = crowdType;
    }

    /**
     * Free text here. Nothing limits it to a fixed set of values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getMarriageStatus() {
        return marriageStatus;
    }

    public void setMarriageStatus(String marriageStatus) {
        this.marriageStatus = marriageStatus;
    }

    public String getAnmeldenArea() {
        return anmeldenArea;
    }

    public void setAnmeldenArea(String anmeldenArea) {
        this.anmeldenArea = anmeldenArea;
    }

    public String getJobArea() {
        return jobArea;
    }

    public void setJobArea(String jobArea) {
        this.jobArea = jobArea;
    }

    public String getSupportDataUrl() {
        return supportDataUrl;
    }

    public void setSupportDataUrl(String supportDataUrl) {
        this.supportDataUrl = supportDataUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
