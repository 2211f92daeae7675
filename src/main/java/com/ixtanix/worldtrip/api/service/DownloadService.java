/*
 * Retrofit calls that fetch any given URL as a raw response body.
 */
package com.ixtanix.worldtrip.api.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * Same request as a Call, for synchronous execute or enqueue.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileCall(@Url String url);
}
