/*
 * Push message whose view type is chosen from its type string: article maps to ARTICLE, activity
 * and banner map to SUBJECT, and anything else maps to UNKNOWN. It adds a title, links, a related
 * id and an optional Article to BaseMessage.
 */
package com.ixtanix.worldtrip.model.entity;

import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.model.EntityViewType;

/**
 * 推送消息，type 为 article、activity 或 banner
 */
public class PushMessage extends BaseMessage {

    private String type;
    private String title;
    private String titleUrl;
    private String contentUrl;
    private String relateId;
    private Article article;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getRelateId() {
        return relateId;
    }

    public Article getArticle() {
        return article;
    }

    @Override
    public int getItemType() {
        // The constant is on the left of equals, so a null type falls through to UNKNOWN instead
        // of throwing.
        if (Constant.PushMessageType.ARTICLE.equals(type)) {
            return EntityViewType.ARTICLE;
        }
        // Activity and banner messages share the SUBJECT layout.
        if (Constant.PushMessageType.ACTIVITY.equals(type) || Constant.PushMessageType.BANNER.equals(type)) {
            return EntityViewType.SUBJECT;
        }
        return EntityViewType.UNKNOWN;
    }
}
