/*
 * Callback that receives the decoded Bitmap when a showImageInto load succeeds.
 */
package com.ixtanix.worldtrip.util.imageload;

import android.graphics.Bitmap;

/**
 * 目标View
 */
public interface ViewTarget {
    void onResourceCompleted(Bitmap resource);
}
