/*
 * Read-only chat message with a String type and String content.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 聊天消息
 */
public class Message {

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
