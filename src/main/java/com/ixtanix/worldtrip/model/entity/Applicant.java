/*
 * Describes one applicant: personal and contact strings, a status, a link to an app user, passport
 * objects and a selection flag. All of these are plain getters and setters with no validation. It
 * is Serializable, so each non-transient field, including the passport objects, must itself be
 * serializable for writing an instance to succeed.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

public class Applicant implements Serializable {

    /**
     * These eleven string fields have the same names and types as those in PasteVisaResultItem,
     * but the two classes share no type. A field added to one does not appear in the other.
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

    /**
     * Serialization writes the whole object graph. If this object's class is not Serializable,
     * writing the applicant throws NotSerializableException.
     */
    private  VisaOrderPassport passport;
    private  VisaOrderPassportSupport passportSupportData;
    /**
     * Stored apart from the passport object. Nothing here keeps the two in agreement.
     */
    private  String passportCode;

    /**
     * A primitive boolean that defaults to false. Unlike the other fields, its getter uses the is-
     * prefix, isSelected.
     */
    private boolean selected;
    /**
     * Kept as text. No date parsing happens here.
     */
    private String activeEstimateDate;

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

    public VisaOrderPassport getPassport() {
        return passport;
    }

    public void setPassport(VisaOrderPassport passport) {
        this.passport = passport;
    }

    public VisaOrderPassportSupport getPassportSupportData() {
        return passportSupportData;
    }

    public void setPassportSupportData(VisaOrderPassportSupport passportSupportData) {
        this.passportSupportData = passportSupportData;
    }

    public String getPassportCode() {
        return passportCode;
    }

    public void setPassportCode(String passportCode) {
        this.passportCode = passportCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getActiveEstimateDate() {
        return activeEstimateDate;
    }

    public void setActiveEstimateDate(String activeEstimateDate) {
        this.activeEstimateDate = activeEstimateDate;
    }
}
