/*
 * One e-visa file available for download: a title, the traveller's name, the file url and a
 * success marker held as a String.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 电子签下载
 */
public class VisaDownload {

    private String title;
    private String travelerName;
    private String fileUrl;
    private String isSuccess;

    public String getTitle() {
        return title;
    }

    public String getTravelerName() {
        return travelerName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getIsSuccess() {
        return isSuccess;
    }
}
