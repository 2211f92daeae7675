/*
 * About-page response whose nested data object holds the URL of the page to show.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 关于我们
 */
public class About {

    private BeanData data;

    public BeanData getData() {
        return data;
    }

    /**
     * 关于我们页面
     */
    public static class BeanData {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
