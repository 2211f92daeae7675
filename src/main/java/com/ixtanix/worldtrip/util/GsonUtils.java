/*
 * Sends all JSON conversion through one shared Gson instance with default settings.
 */
package com.ixtanix.worldtrip.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * JSON 转换
 */
public class GsonUtils {

    /**
     * Gson instances are thread-safe, so one static instance serves every caller.
     */
    private static final Gson mGson = new Gson();

    public static String toJson(Object object) {
        return mGson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }
}
