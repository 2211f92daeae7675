/*
 * Generic wrapper that Gson fills from a "data" key or an "items" key. Whichever key is absent
 * stays null, and hasMore arrives as a string.
 */
package com.ixtanix.worldtrip.model.apiresult;

/**
 * 通用返回结果
 */
public class BaseApiResultData<T> {

    private T data;
    private T items;
    private String hasMore;

    public T getData() {
        return data;
    }

    public T getItems() {
        return items;
    }

    public String getHasMore() {
        return hasMore;
    }
}
