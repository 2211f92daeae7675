/*
 * Pairs the last ReplyMessage with a string unread flag. It reports itself to a multi-type list
 * adapter through MultiItemEntity.
 */
package com.ixtanix.worldtrip.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ReplyMessageGroupItem implements MultiItemEntity,Serializable{

    private ReplyMessage lastRecord;
    private String hasNoReadMessage;

    public ReplyMessage getLastRecord() {
        return lastRecord;
    }

    public void setLastRecord(ReplyMessage lastRecord) {
        this.lastRecord = lastRecord;
    }

    public String getHasNoReadMessage() {
        return hasNoReadMessage;
    }

    public void setHasNoReadMessage(String hasNoReadMessage) {
        this.hasNoReadMessage = hasNoReadMessage;
    }

    /**
     * The constant 2 is the item type the adapter uses to choose this row's layout. It differs
     * from PushMessageGroupItem's 3.
     */
    @Override
    public int getItemType() {
        return 2;
    }

}
