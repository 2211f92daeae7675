/*
 * Read-only mailing state with a status, courier company and tracking code; the snake_case field
 * names are mirrored by the getters.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 资料邮寄信息
 */
public class PostDelivery {

    private String status;
    private String post_company;
    private String post_code;

    public String getStatus() {
        return status;
    }

    public String getPost_company() {
        return post_company;
    }

    public String getPost_code() {
        return post_code;
    }
}
