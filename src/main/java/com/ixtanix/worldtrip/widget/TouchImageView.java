/*
 * An ImageView that first shows its drawable fitted and centred, then lets the user pinch to zoom
 * up to four times that fit and drag the zoomed image. One Matrix holds the whole transform.
 * resetMatrix rebuilds it from the view and drawable sizes whenever either changes, and the pinch
 * listener and the drag code post-multiply onto it. After each change, fixTranslation pulls the
 * image back so it is centred on any axis where it fits and leaves no gap on any axis where it
 * overflows. mScale tracks the zoom relative to the fit, so the clamp and the drag check never
 * read it back from the matrix.
 */
package com.ixtanix.worldtrip.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片，图片初始居中完整显示
 */
public class TouchImageView extends ImageView {

    /**
     * Upper bound for mScale, the zoom relative to the fitted size; the lower bound is 1, the
     * fitted size itself.
     */
    private static final float MAX_SCALE = 4f;

    private Matrix mMatrix;
    private ScaleGestureDetector mScaleDetector;
    /** 相对完整显示时的放大倍数 */
    private float mScale = 1f;
    /**
     * Last pointer position, used to turn each move event into a drag delta.
     */
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is clamped to [1, MAX_SCALE] first, and the matrix is scaled by its
                // ratio to the old zoom, so the two never drift apart; e.g. mScale 3.5 and a
                // gesture factor of 1.5 gives 5.25, clamped to 4, so the matrix is scaled by 4 /
                // 3.5 ≈ 1.14 about the focus point.
                float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = scale / mScale;
                mScale = scale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
        // The view has no size yet, so this only sets an identity matrix; onSizeChanged fits the
        // image once the view is laid out.
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造时调用时尚未初始化
        if (mMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted scale depends on the view size, so a size change drops any zoom and pan and
        // fits again.
        resetMatrix();
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        mScale = 1f;
        mMatrix.reset();
        // With no drawable, an unlaid-out view or a drawable that reports no intrinsic size, the
        // matrix is left as identity and mScale as 1.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            // The smaller ratio keeps the whole image visible; e.g. a 1000x500 image in a 500x500
            // view gives min(0.5, 1) = 0.5, so it is shown at 500x250 and moved down by (500 -
            // 250) / 2 = 125 to centre it.
            float base = Math.min(getWidth() / dw, getHeight() / dh);
            mMatrix.setScale(base, base);
            mMatrix.postTranslate((getWidth() - dw * base) / 2f, (getHeight() - dh * base) / 2f);
        }
        setImageMatrix(mMatrix);
    }

    /**
     * 比控件小时居中，比控件大时不留空白
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the drawable's bounds through the current matrix to find where the image now lies
        // on screen.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        mMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private static float offset(float start, float end, int size) {
        // Per-axis correction. If the span fits, it is centred: start 10, end 110 and size 200
        // give (200 - 100) / 2 - 10 = 40, moving the span to 50..150. If the span overflows with a
        // gap before it, it shifts by -start; with a gap after it, by size - end; otherwise it
        // stays put.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so a pinch is tracked even when the drag code
        // below ignores the event.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // Re-anchors to pointer index 0, the pointer that getX() reads on ACTION_MOVE, so the
            // next delta starts from where that finger is now.
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起的是第一个手指时，之后由第二个手指拖动
                int other = event.getActionIndex() == 0 ? 1 : 0;
                // Once the lifted pointer is dropped, the remaining one becomes index 0, which
                // move events read; anchoring to it now keeps the next delta from jumping.
                mLastX = event.getX(other);
                mLastY = event.getY(other);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is only allowed outside a pinch and above the fitted scale, so at scale
                // 1 the image stays centred. Once a drag happens, the parent is asked not to
                // intercept, so a scrolling parent cannot take over the gesture.
                if (!mScaleDetector.isInProgress() && mScale > 1f) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    fixTranslation();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The anchor is updated on every move, even when no drag happens, so a drag that
                // begins right after a pinch does not jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        // Always consuming the event keeps the following move and up events coming to this view.
        return true;
    }
}
