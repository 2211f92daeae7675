/*
 * OkHttp interceptor that lets the request run, then returns a copy of the response whose body is
 * wrapped in a ProgressResponseBody built with the listener given at construction, so reading the
 * body goes through that wrapper.
 */
package com.ixtanix.worldtrip.api.core.interceptor;

import io.bugtags.agent.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {

    private ProgressResponseBody.ProgressListener mProgressListener;

    public ProgressInterceptor(ProgressResponseBody.ProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        Response.Builder builder = !((Object) originalResponse instanceof Response.Builder) ? originalResponse.newBuilder() : OkHttp3Instrumentation.newBuilder((Response.Builder) (Object) originalResponse);
        // The original body is handed to the wrapper, so callers must read it through the returned
        // response, not through originalResponse.
        ProgressResponseBody body = new ProgressResponseBody(originalResponse.body(), mProgressListener);
        return (!(builder instanceof Response.Builder) ? builder.body(body) : OkHttp3Instrumentation.body(builder, body)).build();
    }
}
