/*
 * Reply message whose list view type depends on its type string.
 */
package com.ixtanix.worldtrip.model.entity;

import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.model.EntityViewType;

/**
 * 留言消息，type 为 client（用户）或 service（客服）
 */
public class ReplyMessage extends BaseMessage {

    private String content;
    private String type;

    public String getContent() {
        return content;
    }

    @Override
    public int getItemType() {
        // Only an exact client match yields CLIENT; service, null and every other value yield
        // SERVICE.
        return Constant.ReplyMessageType.CLIENT.equals(type) ? EntityViewType.CLIENT : EntityViewType.SERVICE;
    }
}
