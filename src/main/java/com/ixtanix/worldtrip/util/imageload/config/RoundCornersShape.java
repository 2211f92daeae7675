/*
 * Shape option for image loading that carries a corner size, read back with getSize.
 */
package com.ixtanix.worldtrip.util.imageload.config;

/**
 * 圆角，size为圆角半径（dp）
 */
public class RoundCornersShape extends BaseShape {

    private int mSize;

    public RoundCornersShape(int size) {
        mSize = size;
    }

    public int getSize() {
        return mSize;
    }
}
