/*
 * Builds a Retrofit instance from a Config: its base URL, the project's response converter, RxJava
 * 2 call adapters, and a business OkHttp client configured from the same Config.
 */
package com.ixtanix.worldtrip.api.core;

import com.ixtanix.worldtrip.api.core.converter.ResponseConverterFactory;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;

public class RetrofitUtils {

    public static Retrofit buildWithConfig(Config config) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .addConverterFactory(ResponseConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpUtils.createBusinessClient(config))
                .build();
        return retrofit;
    }
}
