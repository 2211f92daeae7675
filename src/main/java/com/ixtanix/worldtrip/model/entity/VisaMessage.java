/*
 * Visa progress message that always reports the VISA view type, whatever its content.
 */
package com.ixtanix.worldtrip.model.entity;

import com.ixtanix.worldtrip.model.EntityViewType;

/**
 * 签证进度消息
 */
public class VisaMessage extends BaseMessage {

    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public int getItemType() {
        return EntityViewType.VISA;
    }
}
