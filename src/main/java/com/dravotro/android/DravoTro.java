package com.dravotro.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import us.feras.ecogallery.EcoGallery;

/**
 * Gallery whose middle item is drawn at the selected scale and the others fade to the unselected
 * alpha. An adapter that implements IWGalleryAdapter is called before each child is drawn, and its
 * getChangeAlphaViewId, when not 0, names the view inside each item that fades instead of the
 * whole item.
 */
public class DravoTro extends EcoGallery {

    private float mSelectedScale;
    private int mScalePivot;

    public DravoTro(Context context) {
        this(context, null);
    }

    public DravoTro(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DravoTro(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DravoTro, defStyle, 0);
        setGravity(a.getInt(R.styleable.DravoTro_dravoTro_gravity, Gravity.CENTER_VERTICAL));
        setAnimationDuration(a.getInt(R.styleable.DravoTro_dravoTro_animationDuration, 400));
        setUnselectedAlpha(a.getFloat(R.styleable.DravoTro_dravoTro_unselectedAlpha, 0.5f));
        setSpacing(a.getDimensionPixelOffset(R.styleable.DravoTro_dravoTro_spacing, 0));
        mSelectedScale = a.getFloat(R.styleable.DravoTro_dravoTro_selectedScale, 1f);
        mScalePivot = a.getInt(R.styleable.DravoTro_dravoTro_scalePivot, Gravity.CENTER_VERTICAL);
        a.recycle();
    }

    @Override
    protected void onTransformChild(View child, float centredness) {
        int alphaViewId = getAdapter() instanceof IWGalleryAdapter ? ((IWGalleryAdapter) getAdapter()).getChangeAlphaViewId() : 0;
        View alphaView = alphaViewId != 0 ? child.findViewById(alphaViewId) : null;
        super.onTransformChild(alphaView != null ? alphaView : child, centredness);
        float scale = 1 + (mSelectedScale - 1) * centredness;
        int pivot = mScalePivot & Gravity.VERTICAL_GRAVITY_MASK;
        child.setPivotX(child.getWidth() / 2f);
        child.setPivotY(pivot == Gravity.TOP ? 0 : pivot == Gravity.BOTTOM ? child.getHeight() : child.getHeight() / 2f);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (getAdapter() instanceof IWGalleryAdapter) {
            ((IWGalleryAdapter) getAdapter()).onDrawChild(canvas, child, drawingTime);
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
