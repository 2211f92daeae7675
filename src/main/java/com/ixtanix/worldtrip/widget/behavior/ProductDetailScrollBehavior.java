/*
 * Drives a collapsing header from the scroll of a NestedScrollView with id scroll_content. The
 * first time layoutDependsOn sees that view, it attaches one listener bound to the child this
 * behavior is set on. On each scroll event the listener fades that child's background from
 * transparent to white and turns its title, top name and back icon from white to black. It also
 * slides the title up with the scroll and moves the top name view from a lower start offset up to
 * its laid-out place.
 */
package com.ixtanix.worldtrip.widget.behavior;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;

public class ProductDetailScrollBehavior extends CoordinatorLayout.Behavior<View>{

    /**
     * Built once, for the first matching dependency, and keeps the header views it recolors.
     */
    MyScrollChangeListener mListener;

    public ProductDetailScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        boolean result = false;
        if (dependency.getId() == R.id.scroll_content && dependency instanceof NestedScrollView){
            // CoordinatorLayout can ask about dependencies many times, so the null check keeps a
            // single listener on the scroll view. RecyclerView siblings also count as dependencies
            // but get no listener.
            if (mListener == null) {
                mListener = new MyScrollChangeListener(child);
                NestedScrollView scrollView = (NestedScrollView) dependency;
                scrollView.setOnScrollChangeListener(mListener);
            }
            result = true;
        }else if (dependency instanceof RecyclerView){
            result = true;
        }
        return result;
    }

    private class MyScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

        private View mTargetView;
        private TextView mTopTitleView, mTopNameView;
        private ImageView mImageBack;

        public MyScrollChangeListener(View targetView) {
            mTargetView = targetView;
            mTopTitleView = (TextView) targetView.findViewById(R.id.text_header_title);
            mTopNameView = (TextView) mTargetView.findViewById(R.id.text_header_top_name);
            mImageBack = (ImageView) mTargetView.findViewById(R.id.image_back);
        }

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            TextView nameView = (TextView) v.findViewById(R.id.text_header_name);
            // The top margin of the name row inside the scroll content is the scroll distance over
            // which the fade runs.
            int thresholdTop = ((ViewGroup.MarginLayoutParams) nameView.getLayoutParams()).topMargin;
            // Start offset is half the name view's height plus that margin, plus the top name
            // view's top and half its height. E.g. heights 40 and 30, margin 100 and top 20 give
            // 20+100+20+15 = 155.
            float originTranslationY = (nameView.getHeight() / 2+thresholdTop) + mTopNameView.getTop() + mTopNameView.getHeight()/2;
            float alpha;
            int r, g, b;

            if (0 <= scrollY && scrollY < thresholdTop) {
                // E.g. margin 100 and scrollY 50 give f = 0.5, background alpha 127, and text and
                // icon gray (127,127,127).
                float f = scrollY / (float) thresholdTop;
                alpha = 255 * f;
                r = (int) (255 * (1 - f));
                g = (int) (255 * (1 - f));
                b = (int) (255 * (1 - f));
                mTargetView.setBackgroundColor(Color.argb((int) alpha, 0xff, 0xff, 0xff));
                mTopNameView.setTextColor(Color.argb(255, r, g, b));
                mTopTitleView.setTextColor(Color.argb(255, r, g, b));
                mImageBack.setColorFilter(Color.argb(255, r, g, b));

            } else {
                // Negative scroll, or scroll at or past the margin, snaps to opaque white with
                // black text and icon.
                mTargetView.setBackgroundColor(Color.argb(255, 255, 255, 255));
                mTopNameView.setTextColor(Color.argb(255, 0, 0, 0));
                mTopTitleView.setTextColor(Color.argb(255, 0, 0, 0));
                mImageBack.setColorFilter(Color.argb(255, 0, 0, 0));
            }
            // The title moves up one pixel per pixel scrolled, then stays at minus the header
            // height; the check skips repeated sets.
            if (scrollY < mTargetView.getHeight()) {
                mTopTitleView.setTranslationY(-scrollY);
            } else {
                if (mTopTitleView.getTranslationY() != -mTargetView.getHeight()) {
                    mTopTitleView.setTranslationY(-mTargetView.getHeight());
                }
            }

            // In the example, scrollY 50 leaves 105; from scrollY 155 on, the view rests at zero
            // translation.
            originTranslationY -= scrollY;
            if (originTranslationY > 0){
                mTopNameView.setTranslationY(originTranslationY);
            }else{
                if (mTopNameView.getTranslationY() != 0){
                    mTopNameView.setTranslationY(0);
                }
            }
        }
    }
}
