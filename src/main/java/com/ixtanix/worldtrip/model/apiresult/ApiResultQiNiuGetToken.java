/*
 * Upload credential from the server: a token plus the seq string returned with it.
 */
package com.ixtanix.worldtrip.model.apiresult;

/**
 * 七牛上传凭证
 */
public class ApiResultQiNiuGetToken {

    private String seq;
    private String token;

    public String getSeq() {
        return seq;
    }

    public String getToken() {
        return token;
    }
}
