/*
 * Animates an ImageView through a list of drawable resources with a flip and fade. One
 * ValueAnimator runs 0 to 100 and back to 0 in 560 ms, repeating without end, and its update
 * listener rotates the view about Y and lowers its alpha as the value rises. Each time the value
 * passes its peak, where the image is edge-on and fully faded, the listener moves to the next
 * resource in the list and wraps to the start after the last. Drawing or becoming visible starts
 * the animator, and becoming GONE or INVISIBLE stops it; nothing runs until a non-empty list is
 * set.
 */
package com.mitalia.customdialog.utils;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import java.util.List;

/**
 * 切换LoadingRes Image的动画View
 */
public class CustomLoading extends ImageView {
    /**
     * Peak animator value; the update listener divides by it to get a 0 to 1 fraction.
     */
    private static final int MAX_VALUE = 100;                                                       //最大值

    private ValueAnimator mValueAnimator;
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener;
    private AccelerateDecelerateInterpolator mAccelerateDecelerateInterpolator;
    private List<Integer> mImageResList;                                                            //Res图片List
    private int mCurrentResId;                                                                      //当前ResID
    /**
     * Index into mImageResList, kept across stop and restart so the sequence resumes where it
     * stopped.
     */
    private int mCurrentIndex = 0;                                                                  //当前Sequence Index
    private int mStartValue = 0;
    private int mEndValue = MAX_VALUE;
    /**
     * Duration in ms of one 0 to 100 to 0 pass, which gives one image change per pass.
     */
    private int mAnimattionTime = 560;                                                               //最长消耗时间

    public CustomLoading(Context context) {
        super(context);
        init();
    }

    public CustomLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 需要初始化图片sequence~
     *
     * @param context
     * @param attrs
     * @param imageResList
     */
    public CustomLoading(Context context, AttributeSet attrs, List<Integer> imageResList) {
        super(context, attrs);
        mImageResList = imageResList;
        init();
    }

    public CustomLoading(Context context, List<Integer> imageResList) {
        super(context);
        mImageResList = imageResList;
        init();
    }

    public List<Integer> getImageResList() {
        return mImageResList;
    }

    /**
     * Stored by reference; the update listener and showImageSequence read it on each image change.
     */
    public void setImageResList(List<Integer> imageResList) {
        this.mImageResList = imageResList;
    }

    private void init() {
        // Three keyframes give one rise and one fall per repeat.
        mValueAnimator = ValueAnimator.ofInt(mStartValue, mEndValue, mStartValue);
        mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            IntEvaluator evaluator = new IntEvaluator();
            int mCurrentValue = 0;
            private boolean mIsIncreasing = true;

            // On the rising half it records each higher value. The first lower value means the
            // peak was passed, so it flips direction, advances the index (back to 0 after the last
            // entry) and shows the new image while the view is edge-on.
            private void showWhlieIncreasing(int value) {
                if (mCurrentValue < value) {
                    mCurrentValue = value;
                } else if (mCurrentValue > value) {
                    mIsIncreasing = false;
                    if (mCurrentIndex == mImageResList.size() - 1) {
                        mCurrentIndex = 0;
                    } else {
                        mCurrentIndex += 1;
                    }
                    showImageSequence(mCurrentIndex);
                }
            }

            // On the falling half it only records values; the first rise means a new pass has
            // begun.
            private void showWhileDecreasng(int value) {
                if (mCurrentValue > value) {
                    mCurrentValue = value;
                } else if (mCurrentValue < value) {
                    mIsIncreasing = true;
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                if (mIsIncreasing) {
                    showWhlieIncreasing(value);
                } else {
                    showWhileDecreasng(value);
                }
                // Example: value 50 gives 0.5, a rotation of 45 degrees and alpha 255 - 127 = 128;
                // value 100 gives 90 degrees and alpha 0.
                float liner = value / (float) MAX_VALUE;
                setRotationY(evaluator.evaluate(liner, 0, 90));
                setImageAlpha(255 - evaluator.evaluate(liner, 0, 255));
            }
        };

        mValueAnimator.addUpdateListener(mAnimatorUpdateListener);
        mAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        mValueAnimator.setInterpolator(mAccelerateDecelerateInterpolator);
        mValueAnimator.setDuration(mAnimattionTime);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 展示当前Index的sequence image
     *
     * @param index
     */
    private void showImageSequence(int index) {
        // Calls setImageResource only when the id changes, so consecutive equal entries cause no
        // reload.
        if (mCurrentResId != mImageResList.get(index)) {
            mCurrentResId = mImageResList.get(index);
            setImageResource(mCurrentResId);
        }
    }

    /**
     * 开始展示动画
     */
    void startAnimate() {
        // Needs a non-empty list. isRunning keeps repeated onDraw calls from restarting it, and
        // the current image is set first so the view is not blank before the first peak.
        if (mImageResList != null && mImageResList.size() > 0) {
            if (!mValueAnimator.isRunning()) {
                showImageSequence(mCurrentIndex);
                mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mValueAnimator.start();
            }
        }
    }

    /**
     * 取消动画
     */
    void cancelAnimate() {
        if (mValueAnimator.isRunning()) {
            // Repeat count is set to 0 before end(); startAnimate sets INFINITE again on the next
            // start.
            mValueAnimator.setRepeatCount(0);
            mValueAnimator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw; the running check in startAnimate turns later calls into no-ops.
        startAnimate();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Fires when this view or an ancestor changes visibility, so the dialog hiding the loading
        // view on dismiss stops the animator.
        if (visibility == GONE || visibility == INVISIBLE) {
            cancelAnimate();
        } else {
            startAnimate();
        }
    }
}
