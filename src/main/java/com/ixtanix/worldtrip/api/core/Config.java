/*
 * Mutable holder of per-client HTTP options: shared headers, body logging, connection retry, JSON
 * body handling, download progress and the base URL. All flags start false and the URL starts
 * null, so callers set each option they need before handing it to the client builders.
 */
package com.ixtanix.worldtrip.api.core;

public class Config {
    private boolean mCommonHeaderEnable;
    private boolean mLogEnable;
    private boolean mRetryOnConnectionFailure;
    private boolean mJsonBodyToFromEnable;
    /**
     * When true, the OkHttp client built from this config gets a progress-reporting network
     * interceptor.
     */
    private boolean mIsDownload;
    /**
     * HttpUtils overwrites this with the app's base URL just before building Retrofit.
     */
    private String mBaseUrl;

    public boolean isCommonHeaderEnable() {
        return mCommonHeaderEnable;
    }

    public void setCommonHeaderEnable(boolean commonHeaderEnable) {
        mCommonHeaderEnable = commonHeaderEnable;
    }

    public boolean isLogEnable() {
        return mLogEnable;
    }

    public void setLogEnable(boolean logEnable) {
        mLogEnable = logEnable;
    }

    public boolean isRetryOnConnectionFailure() {
        return mRetryOnConnectionFailure;
    }

    public void setDownload(boolean download) {
        mIsDownload = download;
    }

    public boolean isDownload() {
        return mIsDownload;
    }

    public void setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
        mRetryOnConnectionFailure = retryOnConnectionFailure;
    }

    public boolean isJsonBodyToFromEnable() {
        return mJsonBodyToFromEnable;
    }

    public void setJsonBodyToFromEnable(boolean jsonBodyToFromEnable) {
        mJsonBodyToFromEnable = jsonBodyToFromEnable;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }
}
