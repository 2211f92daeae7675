/*
 * Latest app version info: release text, a force-update marker held as a String and a download
 * url; only the content field can be changed.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 最新版本
 */
public class VersionResult {

    private String content;
    private String isForceUpdate;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getUrl() {
        return url;
    }
}
