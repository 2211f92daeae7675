/*
 * Declares two callbacks: one draws a child view on a canvas, one returns a view id.
 */
package com.dravotro.android;

import android.graphics.Canvas;
import android.view.View;

public interface IWGalleryAdapter {

    public void onDrawChild(Canvas canvas, View child, long drawingTime);

    public int getChangeAlphaViewId();
}
