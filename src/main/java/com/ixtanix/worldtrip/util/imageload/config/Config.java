/*
 * Holds per-load drawable resource ids for the loading, empty and error states, plus an optional
 * shape, all read by GlideImpl.
 */
package com.ixtanix.worldtrip.util.imageload.config;

/**
 * 图片加载配置
 */
public class Config {

    /**
     * Unset ids stay 0, the same value GlideImpl passes when config is null; a null shape means no
     * transform.
     */
    private int mLoadingImage;
    private int mEmptyImage;
    private int mErrorImage;
    private BaseShape mShape;

    public Config() {
    }

    public int getLoadingImage() {
        return mLoadingImage;
    }

    public void setLoadingImage(int loadingImage) {
        this.mLoadingImage = loadingImage;
    }

    public int getEmptyImage() {
        return mEmptyImage;
    }

    public void setEmptyImage(int emptyImage) {
        this.mEmptyImage = emptyImage;
    }

    public int getErrorImage() {
        return mErrorImage;
    }

    public void setErrorImage(int errorImage) {
        this.mErrorImage = errorImage;
    }

    public BaseShape getShape() {
        return mShape;
    }

    public void setShape(BaseShape shape) {
        this.mShape = shape;
    }

}
