/*
 * Implements image loading with Glide. The String and int five-argument overloads forward to two
 * generic methods: one loads a drawable straight into an ImageView, and the other decodes a Bitmap
 * for a ViewTarget. Both generic methods build the request the same way. They cache the source on
 * disk, take placeholder, fallback and error drawables from Config, add a circle or rounded-corner
 * transform from the Config shape, and attach an optional listener. They then start the load with
 * into. ImageUtils creates the shared instance.
 */
package com.ixtanix.worldtrip.util.imageload.impl.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.ixtanix.worldtrip.util.imageload.BaseImageLoad;
import com.ixtanix.worldtrip.util.imageload.ImageLoadListener;
import com.ixtanix.worldtrip.util.imageload.ViewTarget;
import com.ixtanix.worldtrip.util.imageload.config.CircleShape;
import com.ixtanix.worldtrip.util.imageload.config.Config;
import com.ixtanix.worldtrip.util.imageload.config.RoundCornersShape;

/**
 * 默认Glide实现图片加载
 */
public class GlideImpl extends BaseImageLoad {

    public GlideImpl() {
    }

    /**
     * The Class argument passed on only fixes T; the generic methods build the request from source
     * alone.
     */
    @Override
    public void showImage(Context context, String source, ImageView holder, ImageLoadListener listener, Config config) {
        showImage(context, source, String.class, holder, listener, config);
    }

    /**
     * Boxing to Integer lets the int id share the generic path; Glide loads an Integer model as a
     * resource id.
     */
    @Override
    public void showImage(Context context, int source, ImageView holder, ImageLoadListener listener, Config config) {
        showImage(context, Integer.valueOf(source), Integer.class, holder, listener, config);
    }

    @Override
    public <T> void showImage(Context context, T source, Class<T> type, ImageView holder, final ImageLoadListener listener, Config config) {
        // Each ternary sends 0 when config is null, matching an unset Config field. Glide shows
        // the fallback drawable when the source is null and the error drawable when the load
        // fails.
        DrawableRequestBuilder<T> mRequestBuilder = Glide.with(context).load(source)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(config == null ? 0 : config.getLoadingImage())
                .fallback(config == null ? 0 : config.getEmptyImage())
                .error(config == null ? 0 : config.getErrorImage());

        // Only CircleShape and RoundCornersShape are handled; any other BaseShape subclass adds no
        // transform. A size of 0 or less uses GlideRoundTransform's one-argument constructor
        // instead of passing the size.
        if (config != null && config.getShape() != null) {
            if (config.getShape() instanceof CircleShape)
                mRequestBuilder.transform(new BitmapTransformation[]{new GlideCircleTransform(context)});
            else if (config.getShape() instanceof RoundCornersShape) {
                RoundCornersShape shape = (RoundCornersShape) config.getShape();
                if (shape.getSize() > 0)
                    mRequestBuilder.transform(new BitmapTransformation[]{new GlideRoundTransform(context, shape.getSize())});
                else
                    mRequestBuilder.transform(new BitmapTransformation[]{new GlideRoundTransform(context)});
            }
        }

        // Returning false from both callbacks lets Glide carry on with its normal handling. The
        // listener only observes the result, and the ImageView still gets the image or the error
        // drawable.
        if (null != listener) {
            mRequestBuilder.listener(new RequestListener<T, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, T model, Target<GlideDrawable> target, boolean isFirstResource) {
                    listener.onException(e);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, T model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onLoadComplete();
                    return false;
                }
            });
        }

        // into starts the request and binds it to the ImageView.
        mRequestBuilder.into(holder);
    }

    @Override
    public void showImageInto(Context context, String source, ViewTarget target, ImageLoadListener listener, Config config) {
        showImageInto(context, source, String.class, target, listener, config);
    }

    @Override
    public void showImageInto(Context context, int source, ViewTarget target, ImageLoadListener listener, Config config) {
        showImageInto(context, Integer.valueOf(source), Integer.class, target, listener, config);
    }

    @Override
    public <T> void showImageInto(Context context, T source, Class<T> type, final ViewTarget target, final ImageLoadListener listener, Config config) {
        // asBitmap makes the result a decoded Bitmap, so the listener and target below use Bitmap
        // types; the rest mirrors showImage.
        BitmapRequestBuilder<T, Bitmap> mRequestBuilder = Glide.with(context).load(source)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(config == null ? 0 : config.getLoadingImage())
                .fallback(config == null ? 0 : config.getEmptyImage())
                .error(config == null ? 0 : config.getErrorImage());

        if (config != null && config.getShape() != null) {
            if (config.getShape() instanceof CircleShape)
                mRequestBuilder.transform(new BitmapTransformation[]{new GlideCircleTransform(context)});
            else if (config.getShape() instanceof RoundCornersShape) {
                RoundCornersShape shape = (RoundCornersShape) config.getShape();
                if (shape.getSize() > 0)
                    mRequestBuilder.transform(new BitmapTransformation[]{new GlideRoundTransform(context, shape.getSize())});
                else
                    mRequestBuilder.transform(new BitmapTransformation[]{new GlideRoundTransform(context)});
            }
        }

        // As above, returning false keeps the bitmap flowing to the SimpleTarget after the
        // listener runs.
        if (null != listener) {
            mRequestBuilder.listener(new RequestListener<T, Bitmap>() {
                @Override
                public boolean onException(Exception e, T model, Target<Bitmap> target, boolean isFirstResource) {
                    listener.onException(e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, T model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onLoadComplete();
                    return false;
                }
            });
        }

        // Only the success callback is overridden, so the ViewTarget hears nothing on failure;
        // errors reach the caller only through the listener.
        mRequestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                target.onResourceCompleted(resource);
            }
        });
    }

}
