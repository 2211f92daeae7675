/*
 * Generic wrapper for a list under the "items" key, read as an ArrayList.
 */
package com.ixtanix.worldtrip.model.apiresult;

import java.util.ArrayList;

/**
 * 列表返回结果
 */
public class BaseApiResultItems<T> {

    private ArrayList<T> items;

    public ArrayList<T> getItems() {
        return items;
    }
}
