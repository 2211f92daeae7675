/*
 * Paged result holding the models on this page and a boolean hasMore, unlike the string flag in
 * BaseApiResultData.
 */
package com.ixtanix.worldtrip.model.apiresult;

import java.util.List;

/**
 * 分页返回结果
 */
public class BaseApiResultPageData<T> {

    private List<T> models;
    private boolean hasMore;

    public List<T> getModels() {
        return models;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
