/*
 * OAuth token response. SerializedName maps the snake_case JSON keys, and expires_in is a lifetime
 * rather than a point in time, so 7200 means two hours.
 */
package com.ixtanix.worldtrip.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 访问令牌（OAuth），expires_in 为秒数
 */
public class Account {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
