/*
 * A single article tag; only its name is read.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 资讯标签
 */
public class ArticleTag implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
