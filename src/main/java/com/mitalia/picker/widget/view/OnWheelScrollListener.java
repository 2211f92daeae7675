/*
 * Callbacks for when a wheel's drag or fling starts and for when it has settled.
 */
package com.mitalia.picker.widget.view;

/**
 * 滚轮开始、停止滚动
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
