/*
 * Drives the product detail header from the scroll of the content NestedScrollView with id
 * scroll_content. On the first matching dependency check it installs one scroll listener, which
 * then does all the work on each scroll event. That listener picks the active section tab from
 * where three content sections sit on screen, swaps between the inline tab strip and a floating
 * copy in the header, fades the header from a transparent white-text look to an opaque white
 * background with black text, and moves the header title and name with the scroll.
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
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.widget.SimpleUnScrollTabLayout;

/**
 * Description: 产品详情页面behavior
 */

public class AffProductDetailScrollBehavior extends CoordinatorLayout.Behavior<View> {


    /**
     * Created lazily once and kept, since CoordinatorLayout calls layoutDependsOn many times
     * during layout.
     */
    private MyScrollChangeListener mListener;


    public AffProductDetailScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only the content scroll view gets a listener; returning true for it and for any
        // RecyclerView declares them as dependencies of the header.
        if (dependency.getId() == R.id.scroll_content && dependency instanceof NestedScrollView) {
            if (mListener == null) {
                mListener = new MyScrollChangeListener(child);
                NestedScrollView nestedScrollView = (NestedScrollView) dependency;
                nestedScrollView.setOnScrollChangeListener(mListener);
            }
            return true;


        }

        if (dependency instanceof RecyclerView) {
            return true;
        }
        return false;
    }



    private class MyScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

        private View mTargetView;
        private View mTitleView;

        private TextView mTopTitleView;

        private TextView mTopNameView;

        private ImageView mImageBack;


        private SimpleUnScrollTabLayout mSimpleUnScrollTabLayout;

        private int statusBarHeight;


        /**
         * Caches the header's subviews once so each scroll event only looks up views inside the
         * scroll content.
         */
        public MyScrollChangeListener(View child) {
            mTargetView = child;
            mTitleView = (View) mTargetView.findViewById(R.id.layout_title);
            mTopTitleView = (TextView) child.findViewById(R.id.text_header_title);
            mTopNameView = (TextView) mTargetView.findViewById(R.id.text_header_top_name);


            mImageBack = (ImageView) mTargetView.findViewById(R.id.image_back);
            mSimpleUnScrollTabLayout = (SimpleUnScrollTabLayout) mTargetView.findViewById(R.id.fake_simple_tab_layout_product);
            statusBarHeight = DimenUtils.getStatusBarHeight(child.getContext());

        }

        // 切换目录栏
        int windowInfo[] = new int[2];
        /**
         * Reused buffers for getLocationOnScreen, so no arrays are allocated per scroll event.
         */
        int windowNote[] = new int[2];
        int windowNotice[] = new int[2];

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            View layoutInfo = v.findViewById(R.id.layout_product_info);
            layoutInfo.getLocationOnScreen(windowInfo); // 相对整个屏幕的top


            View layoutProImg = v.findViewById(R.id.layout_usage_note);
            layoutProImg.getLocationOnScreen(windowNote); // 相对整个屏幕的top


            View layoutNotice = v.findViewById(R.id.layout_notice);
            layoutNotice.getLocationOnScreen(windowNotice);


            // Screen y of the header's bottom edge: the header height plus the status bar above
            // it.
            int Y = mTargetView.getHeight() + statusBarHeight;

            // The section under the header's bottom edge picks the tab, with 3 pixels of slack.
            // Example: header 150 and status bar 60 give Y = 210; with info at 200 and usage notes
            // at 900 this selects tab 0. Above the info section no tab changes.
            if (Y >= (windowInfo[1] - 3) && Y < (windowNote[1]) - 3) { //产品介绍区域

                // Both the floating and the inline tab strip are switched together, and only when
                // the index changes, to avoid repeated resets on every scroll step.
                if (mSimpleUnScrollTabLayout.getCurrentTab() != 0) {
                    mSimpleUnScrollTabLayout.setCurrentTab(0);
                    SimpleUnScrollTabLayout tabLayout = (SimpleUnScrollTabLayout) v.findViewById(R.id.simple_tab_layout_product);
                    tabLayout.setCurrentTab(0);
                }


            } else if (Y >= (windowNote[1] - 3) && Y < (windowNotice[1] - 3)) {//使用须知

                if (mSimpleUnScrollTabLayout.getCurrentTab() != 1) {
                    mSimpleUnScrollTabLayout.setCurrentTab(1);
                    SimpleUnScrollTabLayout tabLayout = (SimpleUnScrollTabLayout) v.findViewById(R.id.simple_tab_layout_product);
                    tabLayout.setCurrentTab(1);
                }

            } else if (Y >= (windowNotice[1] - 3)) { //购买须知

                if (mSimpleUnScrollTabLayout.getCurrentTab() != 2) {
                    mSimpleUnScrollTabLayout.setCurrentTab(2);
                    SimpleUnScrollTabLayout tabLayout = (SimpleUnScrollTabLayout) v.findViewById(R.id.simple_tab_layout_product);
                    tabLayout.setCurrentTab(2);
                }


            }


            // 悬浮tab切换显示的滑动高度
            int shodow_height = DimenUtils.dp2px(v.getContext(), 3.0f);

            // Scroll distance at which the inline tab strip reaches the bottom of the header: the
            // height above the tabs, less the strip height and the 3dp shadow.
            int hideHeight = v.findViewById(R.id.layout_above_tab).getHeight() - v.findViewById(R.id.simple_tab_layout_product).getHeight() - shodow_height;

            // Past that point the floating copy is shown and the inline strip hidden, so exactly
            // one strip is visible.
            mSimpleUnScrollTabLayout.setVisibility(scrollY >= hideHeight ? View.VISIBLE : View.INVISIBLE);
            v.findViewById(R.id.simple_tab_layout_product).setVisibility(scrollY >= hideHeight ? View.INVISIBLE : View.VISIBLE);
            // 头部布局上移透明
            final TextView topNameView = (TextView) v.findViewById(R.id.text_header_name);
            int topMargin = ((ViewGroup.MarginLayoutParams) topNameView.getLayoutParams()).topMargin;
            // Vertical distance the header name starts below its laid-out place, matched to the
            // centre of the name shown in the content plus its top margin.
            float top = topNameView.getHeight() / 2 + topMargin + mTopNameView.getTop() + mTopNameView.getHeight() / 2;
            // Over the first topMargin pixels the header background goes from clear to opaque
            // white while text and back icon go from white to black. Example: topMargin 100 and
            // scrollY 25 give alpha 63 and colour components 191. If topMargin is 0 this range is
            // empty, so no division by zero happens.
            if (scrollY >= 0 && scrollY < topMargin) {//滑动渐变色
                int alpha = (int) (255 * ((float) scrollY / topMargin));
                int red = (int) (255 * (1 - (float) scrollY / topMargin));
                int green = (int) (255 * (1 - (float) scrollY / topMargin));
                int blue = (int) (255 * (1 - (float) scrollY / topMargin));

                mTitleView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                mTopNameView.setTextColor(Color.argb(255, red, green, blue));
                mTopTitleView.setTextColor(Color.argb(255, red, green, blue));
                mImageBack.setColorFilter(Color.argb(255, red, green, blue));


            } else {
                mTitleView.setBackgroundColor(Color.argb(255, 255, 255, 255));
                mTopNameView.setTextColor(Color.argb(255, 0, 0, 0));
                mTopTitleView.setTextColor(Color.argb(255, 0, 0, 0));
                mImageBack.setColorFilter(Color.argb(255, 0, 0, 0));
            }

            // The title slides up one pixel per pixel scrolled until it has moved a full header
            // height, then stays there.
            if (scrollY < mTitleView.getHeight()) {
                mTopTitleView.setTranslationY(-scrollY);
            } else {
                if (mTopTitleView.getTranslationY() != -mTitleView.getHeight()) {
                    mTopTitleView.setTranslationY(-mTitleView.getHeight());
                }

            }


            // The header name starts pushed down by top and rises with the scroll until it settles
            // at its laid-out position.
            float yy = top - scrollY;
            if (yy > 0) { //名称跟随滑动上移
                mTopNameView.setTranslationY(yy);
            } else {
                if (mTopNameView.getTranslationY() != 0) {
                    mTopNameView.setTranslationY(0);
                }
            }

        }
    }


}
