/*
 * Share target whose fields are set only through the constructor: a display name, an image
 * resource id and an int share type.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 分享平台
 */
public class ShareMedia {

    private String name;
    private int imageResId;
    /**
     * The share type is a plain int whose meaning is set by the caller.
     */
    private int shareType;

    public ShareMedia(String name, int imageResId, int shareType) {
        this.name = name;
        this.imageResId = imageResId;
        this.shareType = shareType;
    }

    public String getName() {
        return name;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getShareType() {
        return shareType;
    }
}
