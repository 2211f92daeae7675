/*
 * Represents one entry in a grouped visa message list. It pairs the latest VisaMessage with a
 * string unread flag, and is Serializable so it can be passed with Java serialization. It also
 * implements MultiItemEntity so a multi-item list adapter can ask it for its view type.
 */
package com.ixtanix.worldtrip.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class VisaMessageGroupItem implements MultiItemEntity, Serializable {
    private VisaMessage lastRecord;
    /**
     * Holds the unread flag as text, not as a boolean, so callers compare its string value.
     */
    private String hasNoReadMessage;

    public VisaMessage getLastRecord() {
        return lastRecord;
    }

    public void setLastRecord(VisaMessage lastRecord) {
        this.lastRecord = lastRecord;
    }

    public String getHasNoReadMessage() {
        return hasNoReadMessage;
    }

    public void setHasNoReadMessage(String hasNoReadMessage) {
        this.hasNoReadMessage = hasNoReadMessage;
    }

    /**
     * Returns the constant 1 for every instance, so all group entries share one view type in a
     * multi-item adapter.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
