/*
 * Banner slot with an image URL and two possible targets: an article id and a promotion URL.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 广告位
 */
public class Banner {

    private String id;
    private String articleId;
    private String imgUrl;
    private String promoteUrl;

    public String getId() {
        return id;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPromoteUrl() {
        return promoteUrl;
    }
}
