/*
 * Promotional activity with an id, a title, a detail page URL and a title image URL. All are read
 * from JSON, and there are no setters.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 优惠活动
 */
public class AppAct {

    private String id;
    private String title;
    private String detailUrl;
    private String titleImageUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }
}
