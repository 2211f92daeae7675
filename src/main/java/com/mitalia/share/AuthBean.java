/*
 * Write-only holder for a third-party login's openType code, openId, nickname and headimgurl, all
 * kept as strings.
 */
package com.mitalia.share;

/**
 * 第三方授权登录得到的用户信息（openType：1 QQ，2 微信，3 新浪）
 */
public class AuthBean {

    private String openType;
    private String openId;
    private String nickname;
    private String headimgurl;

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
