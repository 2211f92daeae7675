/*
 * Fills in the shorter showImage and showImageInto overloads of ImageLoadInterface by passing null
 * for whichever listener or config argument the caller left out. Every overload here forwards to
 * the matching five-argument form for a String or int source, which stays abstract. A subclass
 * such as GlideImpl therefore implements only those four methods plus the two generic ones.
 * Because the forwarding calls are virtual, the subclass decides what a null listener or null
 * config means.
 */
package com.ixtanix.worldtrip.util.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.ixtanix.worldtrip.util.imageload.config.Config;

/**
 * 功能：抽象类
 */
public abstract class BaseImageLoad implements ImageLoadInterface {

    public BaseImageLoad() {
    }

    @Override
    public void showImage(Context context, String source, ImageView holder) {
        showImage(context, source, holder, null, null);
    }

    @Override
    public void showImage(Context context, String source, ImageView holder, Config config) {
        showImage(context, source, holder, null, config);
    }

    @Override
    public void showImage(Context context, String source, ImageView holder, ImageLoadListener listener) {
        showImage(context, source, holder, listener, null);
    }

    /**
     * An int source goes to the int five-argument overload, not the String one, so resource ids
     * keep their own path.
     */
    @Override
    public void showImage(Context context, int source, ImageView holder) {
        showImage(context, source, holder, null, null);
    }

    @Override
    public void showImage(Context context, int source, ImageView holder, Config config) {
        showImage(context, source, holder, null, config);
    }

    @Override
    public void showImage(Context context, int source, ImageView holder, ImageLoadListener listener) {
        showImage(context, source, holder, listener, null);
    }


    /**
     * The into variants forward the same way but hand the result to a ViewTarget instead of
     * setting an ImageView.
     */
    @Override
    public void showImageInto(Context context, String source, ViewTarget holder) {
        showImageInto(context, source, holder, null, null);
    }

    @Override
    public void showImageInto(Context context, String source, ViewTarget holder, Config config) {
        showImageInto(context, source, holder, null, config);
    }

    @Override
    public void showImageInto(Context context, String source, ViewTarget holder, ImageLoadListener listener) {
        showImageInto(context, source, holder, listener, null);
    }

    @Override
    public void showImageInto(Context context, int source, ViewTarget holder) {
        showImageInto(context, source, holder, null, null);
    }

    @Override
    public void showImageInto(Context context, int source, ViewTarget holder, Config config) {
        showImageInto(context, source, holder, null, config);
    }

    @Override
    public void showImageInto(Context context, int source, ViewTarget holder, ImageLoadListener listener) {
        showImageInto(context, source, holder, listener, null);
    }

}
