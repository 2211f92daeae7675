/*
 * Generic wrapper for a single object under the "item" key.
 */
package com.ixtanix.worldtrip.model.apiresult;

/**
 * 单条返回结果
 */
public class BaseApiResultItem<T> {

    private T item;

    public T getItem() {
        return item;
    }
}
