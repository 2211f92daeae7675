/*
 * Glide transformation that center-crops a bitmap to the requested output size and then draws it
 * with rounded corners. The radius is given in dp and turned into pixels once, in the constructor.
 * Pooled bitmaps that end up neither as the result nor as the input are handed back to Glide's
 * pool, or recycled. getId includes the radius, so each radius gets its own cache entry.
 */
package com.ixtanix.worldtrip.util.imageload.impl.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 居中裁剪后画成圆角，半径单位dp
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final int DEFAULT_RADIUS = 4;

    private float mRadius;

    public GlideRoundTransform(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        // Converts dp to pixels: the default 4dp at density 3 gives a 12px radius.
        mRadius = context.getResources().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap recycled = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // centerCrop may draw into the pooled bitmap or create its own, which is why the pooled
        // one is compared with the result before it is released.
        Bitmap source = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
        // A pooled bitmap the crop didn't use goes back to the pool, or is recycled if the pool
        // refuses it.
        if (recycled != null && recycled != source && !pool.put(recycled)) {
            recycled.recycle();
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
        // The intermediate crop is released only when it differs from the input bitmap, which
        // stays with Glide.
        if (source != toTransform && !pool.put(source)) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + mRadius;
    }
}
