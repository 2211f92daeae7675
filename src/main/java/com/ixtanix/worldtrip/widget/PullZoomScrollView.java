/*
 * ScrollView that stretches a header image while the user keeps dragging down at the top, and
 * shrinks it back on release. setZoomView must be called first; until then touches go straight to
 * the ScrollView. When a drag begins at the top, onTouchEvent records the finger position and the
 * image heights, then grows the image's layout height by half the drag distance. restore puts the
 * height back either at once or with a 200 ms animation.
 */
package com.ixtanix.worldtrip.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 在顶部继续下拉时放大头部图片，松手后恢复
 */
public class PullZoomScrollView extends ScrollView {

    /** 图片增高为下拉距离的一半 */
    private static final float ZOOM_RATIO = 0.5f;
    private static final long RESTORE_DURATION = 200;

    private ImageView mZoomView;
    /**
     * mZoomViewHeight is the measured pixel height at zoom start and mLayoutHeight the
     * layout-params value, which may be a constant such as WRAP_CONTENT; both are used when
     * restoring.
     */
    private int mZoomViewHeight;
    private int mLayoutHeight;
    private float mStartY;
    private boolean mZooming;

    public PullZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomView(ImageView zoomView) {
        mZoomView = zoomView;
        mZoomView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mZoomView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A zoom starts only on a move event while the view is scrolled to the very
                    // top.
                    if (!mZooming && getScrollY() == 0) {
                        mZooming = true;
                        mStartY = ev.getY();
                        mZoomViewHeight = mZoomView.getHeight();
                        mLayoutHeight = mZoomView.getLayoutParams().height;
                    }
                    if (mZooming) {
                        // Half the drag: a finger 200px below the start makes the image 100px
                        // taller.
                        int distance = (int) ((ev.getY() - mStartY) * ZOOM_RATIO);
                        if (distance >= 0) {
                            setZoomViewHeight(mZoomViewHeight + distance);
                            // Consuming the event keeps the ScrollView from scrolling while the
                            // image grows.
                            return true;
                        }
                        // Dragging back above the start ends the zoom, restores the height at once
                        // and passes the event to the ScrollView, so normal scrolling resumes.
                        mZooming = false;
                        restore(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mZooming) {
                        mZooming = false;
                        restore(true);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomViewHeight(int height) {
        ViewGroup.LayoutParams lp = mZoomView.getLayoutParams();
        lp.height = height;
        mZoomView.setLayoutParams(lp);
    }

    private void restore(boolean animate) {
        if (!animate) {
            setZoomViewHeight(mLayoutHeight);
            return;
        }
        // Animates from the current height down to the measured height in pixels recorded at zoom
        // start.
        ValueAnimator animator = ValueAnimator.ofInt(mZoomView.getLayoutParams().height, mZoomViewHeight);
        animator.setDuration(RESTORE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomViewHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends on the original layout value, so a height such as WRAP_CONTENT comes back
                // instead of staying fixed in pixels.
                setZoomViewHeight(mLayoutHeight);
            }
        });
        animator.start();
    }
}
