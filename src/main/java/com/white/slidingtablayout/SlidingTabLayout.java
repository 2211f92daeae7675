/*
 * Keeps a row of tab views in a horizontal scroll view in step with a ViewPager. setViewPager
 * registers this layout as the pager's page listener and builds one tab per title. From then on,
 * onPageScrolled stores the page index and fraction, which both scroll the row to keep the moving
 * tab centred and place the indicator line drawn in onDraw, while onPageSelected recolours the
 * titles. A tap on a tab only asks the pager to change page, and the pager's callbacks then update
 * the row. calcIndicatorRect writes a shared rect that both the scrolling and the drawing read.
 */
package com.white.slidingtablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of title tabs bound to a ViewPager: tapping a tab shows its page, and a line under the
 * tabs follows the pages as they scroll. Each tab is inflated from layout_tab. Of the
 * SlidingTabLayout attributes, the ones the layouts set are read: the line and title colours and
 * tab_space_equal (tabs share the width; otherwise each is as wide as its title).
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private String[] mTitles;
    /**
     * The scroll view's only child; its children are the tabs, with child index equal to page
     * index.
     */
    private final LinearLayout mTabsContainer;
    /**
     * Page index last reported by the pager, the left page while scrolling, so not always the
     * selected tab.
     */
    private int mCurrentTab;
    /**
     * Fraction, from 0 to 1, of the way from mCurrentTab toward the next page.
     */
    private float mCurrentPositionOffset;
    /**
     * Last scroll position applied, used to skip repeated scrollTo calls.
     */
    private int mLastScrollX;

    /**
     * Indicator span in tab-container coordinates; only left and right are set.
     */
    private final Rect mIndicatorRect = new Rect();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mTextSelectColor;
    private int mTextUnselectColor;
    private boolean mTabSpaceEqual;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Filling the viewport lets equal-weight tabs stretch across the full view width when they
        // would fit.
        setFillViewport(true);
        // Without this, a ViewGroup skips onDraw, and the indicator would never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer);
        obtainAttributes(context, attrs);
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        // The paint's colour is the indicator colour; the defaults apply to any attribute the
        // layout leaves out.
        mPaint.setColor(ta.getColor(R.styleable.SlidingTabLayout_indicator_color, 0xFF333333));
        mTextSelectColor = ta.getColor(R.styleable.SlidingTabLayout_tab_TextSelectColor, 0xFF333333);
        mTextUnselectColor = ta.getColor(R.styleable.SlidingTabLayout_tab_TextUnselectColor, 0xFF999999);
        mTabSpaceEqual = ta.getBoolean(R.styleable.SlidingTabLayout_tab_space_equal, false);
        ta.recycle();
    }

    /**
     * Binds the tabs to the pager; there must be one title per page.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        // Both checks throw before any state changes, so a failed call leaves the previous binding
        // as it was.
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        if (titles == null || titles.length == 0 || titles.length != viewPager.getAdapter().getCount()) {
            throw new IllegalStateException("Titles length must be the same as the page count");
        }
        mViewPager = viewPager;
        mTitles = titles;
        // Removing before adding keeps a repeated call from registering this listener twice.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mCurrentTab = mViewPager.getCurrentItem();
        mCurrentPositionOffset = 0;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mTitles.length; i++) {
            View tabView = inflater.inflate(R.layout.layout_tab, mTabsContainer, false);
            TextView title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            title.setText(mTitles[i]);
            // Title size is fixed at 14sp, whatever the tab layout sets.
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab already shown does nothing; otherwise the pager's callbacks
                    // move the indicator and recolour the titles.
                    if (mViewPager.getCurrentItem() != position) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            LinearLayout.LayoutParams params;
            if (mTabSpaceEqual) {
                // Zero width with weight 1 makes the tabs split the container width equally.
                params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            } else {
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                int padding = (int) dp(20);
                tabView.setPadding(padding, 0, padding, 0);
            }
            mTabsContainer.addView(tabView, i, params);
        }
        // Colours the starting tab; the indicator is placed at the next draw.
        updateTabSelection(mCurrentTab);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            boolean selected = i == position;
            View tabView = mTabsContainer.getChildAt(i);
            tabView.setSelected(selected);
            TextView title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            title.setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, position is the left of the two visible pages, so mCurrentTab follows
        // the scroll rather than the selection.
        mCurrentTab = position;
        mCurrentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Keeps the current tab, moved by the page offset, in the middle of the row. */
    private void scrollToCurrentTab() {
        if (mTabsContainer.getChildCount() <= mCurrentTab) {
            return;
        }
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        // The tab's own width times the page fraction gives how far the row moves toward the next
        // tab.
        int offset = (int) (mCurrentPositionOffset * tab.getWidth());
        int newScrollX = tab.getLeft() + offset;
        // At the first tab with no offset, the row scrolls to its left edge. Otherwise the
        // indicator's centre goes to the view's centre: tab left 300, offset 0, view width 400, no
        // padding and an indicator 100 wide give 300 - 200 + 50 = 150, which puts the tab centre
        // at 350 - 150 = 200 on screen.
        if (mCurrentTab > 0 || offset > 0) {
            calcIndicatorRect();
            newScrollX -= getWidth() / 2 - getPaddingLeft();
            newScrollX += (mIndicatorRect.right - mIndicatorRect.left) / 2;
        }
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /** The current tab's span, moved toward the next tab by the page offset. */
    private void calcIndicatorRect() {
        View current = mTabsContainer.getChildAt(mCurrentTab);
        float left = current.getLeft();
        float right = current.getRight();
        // The last tab has no next tab, so the indicator stays on it.
        if (mCurrentTab < mTabsContainer.getChildCount() - 1) {
            View next = mTabsContainer.getChildAt(mCurrentTab + 1);
            // Each edge is interpolated toward the next tab's edge; e.g. a current tab at 0..100,
            // a next tab at 100..250 and a fraction of 0.5 give 50..175.
            left += mCurrentPositionOffset * (next.getLeft() - left);
            right += mCurrentPositionOffset * (next.getRight() - right);
        }
        mIndicatorRect.left = (int) left;
        mIndicatorRect.right = (int) right;
    }

    /** The indicator: a 2dp line along the bottom under the current tab. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabsContainer.getChildCount() <= 0) {
            return;
        }
        calcIndicatorRect();
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        // Tab coordinates are relative to the container, which sits after the left padding, so the
        // padding is added back; the line is 2dp tall at the view's bottom.
        canvas.drawRect(paddingLeft + mIndicatorRect.left, height - (int) dp(2), paddingLeft + mIndicatorRect.right, height, mPaint);
    }

    /**
     * Converts dp to pixels using the display density.
     */
    private float dp(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }
}
