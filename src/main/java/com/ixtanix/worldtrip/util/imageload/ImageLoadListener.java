package com.ixtanix.worldtrip.util.imageload;

/**
 * An implementation calls onLoadComplete when a request succeeds and onException when it fails.
 */
public interface ImageLoadListener {

    /**
     * 图片资源加载完成
     */
    void onLoadComplete();

    /**
     * 异常捕捉
     *
     * @param e 加载时的异常
     */
    void onException(Exception e);

}
