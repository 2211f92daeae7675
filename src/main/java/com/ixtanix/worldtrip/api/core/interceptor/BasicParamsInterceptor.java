/*
 * OkHttp interceptor that copies each request, sets every header collected by its Builder, and
 * passes the copy down the chain.
 */
package com.ixtanix.worldtrip.api.core.interceptor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上公共请求头
 */
public class BasicParamsInterceptor implements Interceptor {

    /**
     * LinkedHashMap keeps the headers in insertion order, and adding the same key again replaces
     * the earlier value.
     */
    private final Map<String, String> mHeaderParams = new LinkedHashMap<>();

    private BasicParamsInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : mHeaderParams.entrySet()) {
            // header() replaces any header of the same name already on the request instead of
            // adding a second one.
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {

        /**
         * The builder changes this one interceptor instance, so headers added after build() still
         * apply to the interceptor it returned.
         */
        private final BasicParamsInterceptor mInterceptor = new BasicParamsInterceptor();

        public Builder addHeaderParam(String key, String value) {
            mInterceptor.mHeaderParams.put(key, value);
            return this;
        }

        public BasicParamsInterceptor build() {
            return mInterceptor;
        }
    }
}
