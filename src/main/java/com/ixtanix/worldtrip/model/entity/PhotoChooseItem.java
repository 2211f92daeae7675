/*
 * Photo list entry that is either a picked photo url or the trailing add-photo slot, chosen by the
 * footer flag.
 */
package com.ixtanix.worldtrip.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixtanix.worldtrip.model.EntityViewType;

/**
 * 选择的照片，footer 为"添加照片"项
 */
public class PhotoChooseItem implements MultiItemEntity {

    private String url;
    private boolean footer;

    /**
     * The footer-only constructor leaves url null.
     */
    public PhotoChooseItem(boolean footer) {
        this.footer = footer;
    }

    public PhotoChooseItem(String url, boolean footer) {
        this.url = url;
        this.footer = footer;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFooter() {
        return footer;
    }

    @Override
    public int getItemType() {
        // Returns PHOTO_ADD when footer is true and PHOTO_ITEM otherwise, so a multi-type adapter
        // can pick a layout for each item.
        return footer ? EntityViewType.PHOTO_ADD : EntityViewType.PHOTO_ITEM;
    }
}
