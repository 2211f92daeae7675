/*
 * One page of articles, plus a hasMore flag that the server sends as a string rather than a
 * boolean.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.Article;

import java.util.List;

/**
 * 资讯列表
 */
public class ApiResultArticleDataResult {

    private List<Article> articles;
    private String hasMore;

    public List<Article> getArticles() {
        return articles;
    }

    public String getHasMore() {
        return hasMore;
    }
}
