/*
 * Read-only share payload: a title, text, target url and image url.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 分享内容
 */
public class ShareBean {

    private String title;
    private String content;
    private String url;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
