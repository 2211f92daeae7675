/*
 * Builds OkHttp clients. The image client keeps a 100 MiB disk cache in the app's external "cache"
 * directory. The business client adds interceptors according to a Config's flags. Both clients use
 * a 15-second connect timeout.
 */
package com.ixtanix.worldtrip.api.core;

import com.ixtanix.worldtrip.api.core.interceptor.BasicParamsInterceptor;
import com.ixtanix.worldtrip.api.core.interceptor.ProgressInterceptor;
import com.ixtanix.worldtrip.api.core.interceptor.ProgressResponseBody;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.util.PreferencesUtils;
import com.ixtanix.worldtrip.util.RxBus;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpUtils {

    private final static long mImageCacheSize = 100 * 1024 * 1024; // 100 MiB

    public static OkHttpClient createImageClient() {
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .cache(new Cache(new File(CustomApplication.getInstance().getExternalFilesDir("cache").getPath()), mImageCacheSize))
                .build();
    }

    public static OkHttpClient createBusinessClient(Config config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config.isCommonHeaderEnable()) {
            // The bearer token is read once, here, so a client keeps the token it was built with
            // until it is rebuilt.
            BasicParamsInterceptor basicParamsInterceptor = new BasicParamsInterceptor.Builder()
                    .addHeaderParam("Authorization", "Bearer " + PreferencesUtils.getToken())
                    .addHeaderParam("clientId", "world_trip_app")
                    .build();
            builder.addInterceptor(basicParamsInterceptor);
        }
        if (config.isLogEnable()) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            // BODY level logs headers and full request and response bodies.
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        }
        if (config.isDownload()) {
            ProgressInterceptor downloadInterceptor =  new ProgressInterceptor(new ProgressResponseBody.ProgressListener() {

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // Integer percent of bytes read: 512 of 2048 gives 100*512/2048 = 25, which is
                    // posted on RxBus for the progress dialog. Multiplying before dividing avoids
                    // integer division truncating the ratio to 0.
                    long progress = 100 * bytesRead / contentLength;
                    RxBus.get().post(new RxBusEvent.UpdateProgressDialog((int)progress));
                }
            });
            // Registered as a network interceptor, so it sees the response as it arrives from the
            // network rather than from a cache.
            builder.addNetworkInterceptor(downloadInterceptor);
        }
        builder.retryOnConnectionFailure(config.isRetryOnConnectionFailure());
        builder.connectTimeout(15, TimeUnit.SECONDS);
        return builder.build();
    }
}
