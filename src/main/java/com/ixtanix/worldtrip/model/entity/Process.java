/*
 * Holds a step's state as five String fields with getters and setters. It implements Serializable.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

public class Process implements Serializable{

    /**
     * Flags such as isFinished are Strings rather than booleans, so callers compare text values.
     * Nothing here restricts which strings are stored.
     */
    private String isFinished;
    /**
     * Also text, not a number. No range is enforced here.
     */
    private String progress;
    private String isSendNotification;
    private String isSendMessage;
    private String active;

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public String getIsSendNotification() {
        return isSendNotification;
    }

    public void setIsSendNotification(String isSendNotification) {
        this.isSendNotification = isSendNotification;
    }

    public String getIsSendMessage() {
        return isSendMessage;
    }

    public void setIsSendMessage(String isSendMessage) {
        this.isSendMessage = isSendMessage;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
