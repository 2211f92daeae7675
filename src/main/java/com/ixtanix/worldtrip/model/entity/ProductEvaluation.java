/*
 * Read-only product review: text, creation time, a reviewer mobile string and an int level.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 商品评价
 */
public class ProductEvaluation {

    private String content;
    private String createTime;
    private String safeUserMobile;
    /**
     * The rating is kept as an int, and no range is enforced here.
     */
    private int level;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSafeUserMobile() {
        return safeUserMobile;
    }

    public int getLevel() {
        return level;
    }
}
