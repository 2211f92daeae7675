/*
 * Read-only record of one document already handed in for a visa order: its id, validity flag,
 * message and reason, file and thumbnail URLs, a file path and a linked VisaOrderPassport.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 已提交的资料
 */
public class VisaOrderSubmitted implements Serializable {

    private String id;
    /**
     * isValid is a String rather than a boolean, so callers must compare it against whatever
     * values the server sends.
     */
    private String isValid;
    private String message;
    private String reason;
    private String fileUrl;
    private String thumbnailUrl;
    private String filePath;
    private VisaOrderPassport passport;

    public String getId() {
        return id;
    }

    public String getIsValid() {
        return isValid;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * The file and thumbnail URLs are the only readable fields that can be replaced after the
     * object is filled; the rest stay as loaded.
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * filePath can be set but this class has no getter for it.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public VisaOrderPassport getPassport() {
        return passport;
    }
}
