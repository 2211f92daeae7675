/*
 * Fades a header view as a content view with id scroll_content scrolls; the content can be a
 * NestedScrollView or a RecyclerView. On the first matching dependency check it records each
 * header element's current colour as its end colour, attaches a scroll listener and applies the
 * style for the current scroll. Every scroll event turns the scroll offset into a ratio of the
 * header's height; the background alpha grows from 0 to 255 and each title, text and icon colour
 * blends from white to its recorded colour. hasToThreshold makes the final state be applied just
 * once while scrolling beyond the header height.
 */
package com.ixtanix.worldtrip.widget.behavior;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;

/**
 * Description:头部控件滑动behavior
 */

public class CommonHeaderScrollBehavior extends CoordinatorLayout.Behavior<View> {


    MyNestedScrollChangeListener mMyNestedScrollListener;
    MyRecyclerScrollChangeListener mMyRecyclerScrollChangeListener;


    /**
     * True once the final, fully opaque style has been applied; it is cleared whenever the scroll
     * falls back inside the fade range.
     */
    private boolean hasToThreshold = false;
    private int mStartColor = Color.argb(255, 255, 255, 255);
    private int mBackgroundColor = Color.argb(255, 255, 255, 255);

    private View mTargetView;

    private TextView mTitleView;
    private int mTitleViewColor;

    private TextView mTitleViewWithArrow;
    private int mTitleViewWithArrowColor;

    private ImageView mImageLeft;
    private int mImageLeftColor;

    private ImageView mImageRight;
    private int mImageRightColor;

    private TextView mTextRight;
    private int mTextRightColor;


    public CommonHeaderScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The colours read here are the end colours of the fade, so this must run before any style has
     * been applied. The two ImageViews have no text colour and use the centre title's colour as
     * their target.
     */
    private void initTargetView(View child) {
        mTargetView = child;

        mTitleView = (TextView) child.findViewById(R.id.text_middle);
        mTitleViewColor = mTitleView.getCurrentTextColor();

        mTitleViewWithArrow = (TextView) child.findViewById(R.id.text_middle_with_arrow);
        mTitleViewWithArrowColor = mTitleViewWithArrow.getCurrentTextColor();

        mImageLeft = (ImageView) mTargetView.findViewById(R.id.image_left);
        mImageLeftColor = mTitleViewColor;

        mImageRight = (ImageView) mTargetView.findViewById(R.id.image_right);
        mImageRightColor = mTitleViewColor;

        mTextRight = (TextView) mTargetView.findViewById(R.id.text_right);
        mTextRightColor = mTextRight.getCurrentTextColor();
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {

        if (dependency.getId() == R.id.scroll_content && dependency instanceof NestedScrollView) {
            if (mMyNestedScrollListener == null) {
                initTargetView(child);
                mMyNestedScrollListener = new MyNestedScrollChangeListener();
                NestedScrollView scroll = (NestedScrollView) dependency;
                scroll.setOnScrollChangeListener(mMyNestedScrollListener);
                // The ratio is clamped to 1, and Math.max keeps the divisor at least 1 when the
                // header has not been laid out yet. Example: scroll 40 with a 160-pixel header
                // gives 0.25, so alpha 63.
                setViewStyleByRatio(Math.min(1f, (float) scroll.getScrollY() / Math.max(1, mTargetView.getHeight())));
            }
            return true;

        } else if (dependency.getId() == R.id.scroll_content && dependency instanceof RecyclerView) {
            if (mMyRecyclerScrollChangeListener == null) {
                initTargetView(child);
                mMyRecyclerScrollChangeListener = new MyRecyclerScrollChangeListener();
                RecyclerView scroll = (RecyclerView) dependency;
                scroll.addOnScrollListener(mMyRecyclerScrollChangeListener);
                setViewStyleByRatio(scroll.getScrollY());
            }
            return true;

        }
        return false;
    }

    //根据滑动距离与头部高度计算比例，改变各个控件的样式
    private void onScroll(View scroll, int dx, int dy) {

        // dy here is the absolute scroll offset, not a per-event delta. Example: a 160-pixel
        // header and offset 80 give ratio 0.5, alpha 127, and each colour channel halfway between
        // white and its end colour.
        int thresholdTop = mTargetView.getHeight();
        if (dy >= 0 && dy < thresholdTop) {  //滑动渐变色
            hasToThreshold = false;
            float ratio = (float) dy / thresholdTop;
            setViewStyleByRatio(ratio);
        } else if (!hasToThreshold) {   //超过阈值后设置为最终状态
            float ratio = 1.0f;
            setViewStyleByRatio(ratio);
            hasToThreshold = true;
        }
    }


    private void setViewStyleByRatio(float ratio) {
        int alpha = (int) (255 * ratio);
        setBackgroundColorAlpha(mTargetView, alpha);
        setColorFilter(mImageRight, ratio, mStartColor, mImageRightColor);
        setColorFilter(mImageLeft, ratio, mStartColor, mImageLeftColor);
        setColorFilter(mTitleView, ratio, mStartColor, mTitleViewColor);
        setColorFilter(mTitleViewWithArrow, ratio, mStartColor, mTitleViewWithArrowColor);
        setColorFilter(mTextRight, ratio, mStartColor, mTextRightColor);

    }


    /**
     * Blends each RGB channel linearly from startColor to endColor and forces full opacity; views
     * other than TextView and ImageView are left unchanged.
     */
    private void setColorFilter(View view, float ratio, int startColor, int endColor) {
        int redStart = Color.red(startColor);
        int blueStart = Color.blue(startColor);
        int greenStart = Color.green(startColor);
        int redEnd = Color.red(endColor);
        int blueEnd = Color.blue(endColor);
        int greenEnd = Color.green(endColor);
        int red = (int) (redStart + ((redEnd - redStart) * ratio));
        int greed = (int) (greenStart + ((greenEnd - greenStart) * ratio));
        int blue = (int) (blueStart + ((blueEnd - blueStart) * ratio));
        if (view instanceof TextView) {
            TextView tx = (TextView) view;
            tx.setTextColor(Color.argb(255, red, greed, blue));
        } else if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            iv.setColorFilter(Color.argb(255, red, greed, blue));
        }
    }



    /**
     * Keeps the RGB of mBackgroundColor and replaces only its alpha.
     */
    private void setBackgroundColorAlpha(View view, int alpha) {
        view.setBackgroundColor(Color.argb(alpha, Color.red(mBackgroundColor), Color.green(mBackgroundColor), Color.blue(mBackgroundColor)));
    }

    /**
     * nestedscrollview滑动监听
     */
    private class MyNestedScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

        public MyNestedScrollChangeListener() {

        }

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // NestedScrollView reports absolute positions, so scrollY goes straight in as the
            // offset.
            onScroll(v, scrollX, scrollY);

        }
    }

    /**
     * recyclerview滑动监听
     */
    private class MyRecyclerScrollChangeListener extends RecyclerView.OnScrollListener {


        public MyRecyclerScrollChangeListener() {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // onScrolled's own dy is a delta, so the RecyclerView's total vertical offset is
            // passed instead to match the NestedScrollView path.
            onScroll(recyclerView, dx, recyclerView.computeVerticalScrollOffset());
        }
    }


}
