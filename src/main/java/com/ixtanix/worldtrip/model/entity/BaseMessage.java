/*
 * Base class for messages shown in a multi-type list; subclasses supply getItemType. The client
 * sets showTime so that the time appears only on some messages, and getDisplayTime returns
 * createTime unchanged.
 */
package com.ixtanix.worldtrip.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 消息基类，按创建时间分组显示时间
 */
public abstract class BaseMessage implements MultiItemEntity, Serializable {

    private String createTime;
    private boolean showTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getDisplayTime() {
        return createTime;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
