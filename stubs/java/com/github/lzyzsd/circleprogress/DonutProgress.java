/*
 * Replacement for CircleProgress's DonutProgress (com.github.lzyzsd.circleprogress), which no
 * registry serves: a ring whose arc, from the starting degree, shows the progress out of 100,
 * with the percentage in the middle. setProgressInTime animates the progress to a value.
 */
package com.github.lzyzsd.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    private static final int MAX = 100;
    private static final int FINISHED_COLOR = 0xFF2BB673;
    private static final int UNFINISHED_COLOR = 0xFFE6E6E6;
    private static final int TEXT_COLOR = 0xFF333333;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mStrokeWidth;
    private final int mDefaultSize;
    private float mProgress;
    private int mStartingDegree;
    private ValueAnimator mAnimator;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes reach only View. The library reads its own styling from attrs, such as
        // colors, max and text, while this stub ignores them and uses fixed colors, a maximum of
        // 100 and a 14sp label.
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mStrokeWidth = 4 * density;
        mDefaultSize = (int) (80 * density);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Values outside 0..100 are clamped here, so 150 draws a full ring. The library instead
        // wraps a value above its max by the max, so 150 would show 50.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setStartingDegree(int startingDegree) {
        mStartingDegree = startingDegree;
        invalidate();
    }

    /** Animates from the shown progress to the given one over durationMs, ending exactly there. */
    public void setProgressInTime(final int progress, int durationMs) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, progress);
        mAnimator.setDuration(durationMs);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress(animation.getAnimatedFraction() == 1f ? progress : (Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mDefaultSize, widthMeasureSpec), resolveSize(mDefaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float inset = mStrokeWidth / 2;
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        mRect.set(left, top, left + size - mStrokeWidth, top + size - mStrokeWidth);
        float sweep = mProgress / MAX * 360f;
        mRingPaint.setColor(UNFINISHED_COLOR);
        canvas.drawArc(mRect, mStartingDegree + sweep, 360f - sweep, false, mRingPaint);
        mRingPaint.setColor(FINISHED_COLOR);
        canvas.drawArc(mRect, mStartingDegree, sweep, false, mRingPaint);
        float textY = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText((int) mProgress + "%", getWidth() / 2f, textY, mTextPaint);
    }
}
