/*
 * Pairs the last PushMessage with a string unread flag. It reports itself to a multi-type list
 * adapter through MultiItemEntity.
 */
package com.ixtanix.worldtrip.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class PushMessageGroupItem implements MultiItemEntity,Serializable{

    private PushMessage lastRecord;
    private String hasNoReadMessage;

    public PushMessage getLastRecord() {
        return lastRecord;
    }

    public void setLastRecord(PushMessage lastRecord) {
        this.lastRecord = lastRecord;
    }

    public String getHasNoReadMessage() {
        return hasNoReadMessage;
    }

    public void setHasNoReadMessage(String hasNoReadMessage) {
        this.hasNoReadMessage = hasNoReadMessage;
    }

    /**
     * The constant 3 is the item type the adapter uses to choose this row's layout. It differs
     * from ReplyMessageGroupItem's 2.
     */
    @Override
    public int getItemType() {
        return 3;
    }

}
