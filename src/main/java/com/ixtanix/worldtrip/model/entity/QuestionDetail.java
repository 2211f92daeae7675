/*
 * Holds only the url of an FAQ answer.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 常见问题详情
 */
public class QuestionDetail {

    private String url;

    public String getUrl() {
        return url;
    }
}
