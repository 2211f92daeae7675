/*
 * Describes one visa output document: the person it belongs to, the visa title and the location of
 * its file. It has plain fields with getters and setters and no logic.
 */
package com.ixtanix.worldtrip.model.entity;

public class VisaOutput {
    private String personName;
    private String visaTitle;
    /**
     * A URL string used to fetch the document file; nothing here checks its format.
     */
    private String fileUrl;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getVisaTitle() {
        return visaTitle;
    }

    public void setVisaTitle(String visaTitle) {
        this.visaTitle = visaTitle;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
