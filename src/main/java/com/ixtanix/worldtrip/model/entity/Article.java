/*
 * News article with id, title, image, source, URL and tags. It is Serializable, so it can be
 * handed to another screen in an Intent.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯
 */
public class Article implements Serializable {

    private String id;
    private String title;
    private String image;
    private String source;
    private String url;
    /**
     * top is an int read from JSON. ArticleTag is also Serializable, which lets the whole article,
     * tags included, be serialized.
     */
    private int top;
    private List<ArticleTag> tags;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public int getTop() {
        return top;
    }

    public List<ArticleTag> getTags() {
        return tags;
    }
}
