/*
 * Declares the API callers use to load an image from a String or int source, either straight into
 * an ImageView (showImage) or as a result handed to a ViewTarget (showImageInto). Each family has
 * convenience overloads, a five-argument form taking an optional listener and an optional Config,
 * and a generic form taking the source with its Class. ImageUtils.get returns the implementation
 * in use, so callers depend only on this interface.
 */
package com.ixtanix.worldtrip.util.imageload;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.ixtanix.worldtrip.util.imageload.config.Config;

/**
 * 1、获取实例，抽离出一个接口
 * 2、根据实例调用三方对图片的获取
 * 3、自定义Config来描述相关配置
 */
public interface ImageLoadInterface {

    void showImage(Context context, String source, ImageView holder);

    void showImage(Context context, String source, ImageView holder, @Nullable Config config);

    void showImage(Context context, String source, ImageView holder, @Nullable ImageLoadListener listener);

    /**
     * In GlideImpl, a null listener skips all callbacks and a null config loads with no
     * placeholder drawables and no shape.
     */
    void showImage(Context context, String source, ImageView holder, @Nullable ImageLoadListener listener, @Nullable Config config);

    void showImage(Context context, int source, ImageView holder);

    void showImage(Context context, int source, ImageView holder, @Nullable Config config);

    void showImage(Context context, int source, ImageView holder, @Nullable ImageLoadListener listener);

    /**
     * The int overloads take the source as an int, which GlideImpl boxes and loads as a resource
     * id.
     */
    void showImage(Context context, int source, ImageView holder, @Nullable ImageLoadListener listener, @Nullable Config config);

    <T> void showImage(Context context, T source, Class<T> type, ImageView holder, @Nullable ImageLoadListener listener, @Nullable Config config);

    /***
     * ------------------------------into-----------------------------
     */

    void showImageInto(Context context, String source, ViewTarget target);

    void showImageInto(Context context, String source, ViewTarget target, @Nullable Config config);

    void showImageInto(Context context, String source, ViewTarget target, @Nullable ImageLoadListener listener);

    void showImageInto(Context context, String source, ViewTarget target, @Nullable ImageLoadListener listener, @Nullable Config config);

    void showImageInto(Context context, int source, ViewTarget target);

    void showImageInto(Context context, int source, ViewTarget target, @Nullable Config config);

    void showImageInto(Context context, int source, ViewTarget target, @Nullable ImageLoadListener listener);

    void showImageInto(Context context, int source, ViewTarget target, @Nullable ImageLoadListener listener, @Nullable Config config);

    <T> void showImageInto(Context context, T source, Class<T> type, ViewTarget target, @Nullable ImageLoadListener listener, @Nullable Config config);

}
