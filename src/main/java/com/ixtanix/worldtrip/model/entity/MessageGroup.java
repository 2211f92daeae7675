/*
 * Groups three message-group items (push, reply and visa), each in its own field with a getter and
 * setter. Any of the three may be null, since nothing here requires one to be set. It is
 * Serializable, so each item type must also be serializable for an instance to be written.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

public class MessageGroup implements Serializable {

    private PushMessageGroupItem pushItem;

    private ReplyMessageGroupItem replyItem;

    private VisaMessageGroupItem visaItem;

    public VisaMessageGroupItem getVisaItem() {
        return visaItem;
    }

    public void setVisaItem(VisaMessageGroupItem visaItem) {
        this.visaItem = visaItem;
    }

    public ReplyMessageGroupItem getReplyItem() {
        return replyItem;
    }

    public void setReplyItem(ReplyMessageGroupItem replyItem) {
        this.replyItem = replyItem;
    }

    public PushMessageGroupItem getPushItem() {
        return pushItem;
    }

    public void setPushItem(PushMessageGroupItem pushItem) {
        this.pushItem = pushItem;
    }
}
