package com.dravotro.android;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import us.feras.ecogallery.EcoGallery;

/**
 * Gallery whose items fade to the unselected alpha away from the middle. An adapter that
 * implements IWGalleryAdapter is called before each child is drawn, and its
 * getChangeAlphaViewId, when not 0, names the view inside each item that fades instead of the
 * whole item.
 */
public class DravoTro extends EcoGallery {

    public DravoTro(Context context) {
        this(context, null);
    }

    public DravoTro(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DravoTro(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTransformChild(View child, float centredness) {
        int alphaViewId = getAdapter() instanceof IWGalleryAdapter ? ((IWGalleryAdapter) getAdapter()).getChangeAlphaViewId() : 0;
        View alphaView = alphaViewId != 0 ? child.findViewById(alphaViewId) : null;
        super.onTransformChild(alphaView != null ? alphaView : child, centredness);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (getAdapter() instanceof IWGalleryAdapter) {
            ((IWGalleryAdapter) getAdapter()).onDrawChild(canvas, child, drawingTime);
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
