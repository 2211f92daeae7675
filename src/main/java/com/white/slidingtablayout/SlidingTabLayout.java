package com.white.slidingtablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of title tabs bound to a ViewPager: tapping a tab shows its page, and the indicator
 * follows the pages as they scroll. Each tab is inflated from layout_tab; the look comes from the
 * SlidingTabLayout attributes.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_TRIANGLE = 1;
    private static final int STYLE_BLOCK = 2;
    private static final int TEXT_BOLD_NONE = 0;
    private static final int TEXT_BOLD_WHEN_SELECT = 1;
    private static final int TEXT_BOLD_BOTH = 2;

    private ViewPager mViewPager;
    private String[] mTitles;
    private final LinearLayout mTabsContainer;
    private int mCurrentTab;
    private float mCurrentPositionOffset;
    private int mLastScrollX;

    private final Rect mIndicatorRect = new Rect();
    private final GradientDrawable mIndicatorDrawable = new GradientDrawable();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTrianglePath = new Path();

    private int mIndicatorStyle;
    private int mIndicatorColor;
    private float mIndicatorHeight;
    private float mIndicatorWidth;
    private float mIndicatorCornerRadius;
    private float mIndicatorMarginLeft;
    private float mIndicatorMarginTop;
    private float mIndicatorMarginRight;
    private float mIndicatorMarginBottom;
    private int mIndicatorGravity;
    private boolean mIndicatorWidthEqualTitle;

    private int mUnderlineColor;
    private float mUnderlineHeight;
    private int mUnderlineGravity;

    private int mDividerColor;
    private float mDividerWidth;
    private float mDividerPadding;

    private float mTabPadding;
    private boolean mTabSpaceEqual;
    private float mTabWidth;

    private float mTextSize;
    private float mTextSelectSize;
    private int mTextSelectColor;
    private int mTextUnselectColor;
    private int mTextBold;
    private boolean mTextAllCaps;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer);
        obtainAttributes(context, attrs);
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        mIndicatorStyle = ta.getInt(R.styleable.SlidingTabLayout_indicator_style, STYLE_NORMAL);
        mIndicatorColor = ta.getColor(R.styleable.SlidingTabLayout_indicator_color, mIndicatorStyle == STYLE_BLOCK ? 0xFFE0E0E0 : 0xFF333333);
        mIndicatorHeight = ta.getDimension(R.styleable.SlidingTabLayout_indicator_height,
                dp(mIndicatorStyle == STYLE_TRIANGLE ? 4 : mIndicatorStyle == STYLE_BLOCK ? -1 : 2));
        mIndicatorWidth = ta.getDimension(R.styleable.SlidingTabLayout_indicator_width, dp(mIndicatorStyle == STYLE_TRIANGLE ? 10 : -1));
        mIndicatorCornerRadius = ta.getDimension(R.styleable.SlidingTabLayout_indicator_corner_radius, dp(mIndicatorStyle == STYLE_BLOCK ? -1 : 0));
        mIndicatorMarginLeft = ta.getDimension(R.styleable.SlidingTabLayout_indicator_margin_left, 0);
        mIndicatorMarginTop = ta.getDimension(R.styleable.SlidingTabLayout_indicator_margin_top, 0);
        mIndicatorMarginRight = ta.getDimension(R.styleable.SlidingTabLayout_indicator_margin_right, 0);
        mIndicatorMarginBottom = ta.getDimension(R.styleable.SlidingTabLayout_indicator_margin_bottom, 0);
        mIndicatorGravity = ta.getInt(R.styleable.SlidingTabLayout_indicator_gravity, Gravity.BOTTOM);
        mIndicatorWidthEqualTitle = ta.getBoolean(R.styleable.SlidingTabLayout_indicator_width_equal_title, false);

        mUnderlineColor = ta.getColor(R.styleable.SlidingTabLayout_underline_color, 0xFFE0E0E0);
        mUnderlineHeight = ta.getDimension(R.styleable.SlidingTabLayout_underline_height, 0);
        mUnderlineGravity = ta.getInt(R.styleable.SlidingTabLayout_underline_gravity, Gravity.BOTTOM);

        mDividerColor = ta.getColor(R.styleable.SlidingTabLayout_divider_color, 0xFFE0E0E0);
        mDividerWidth = ta.getDimension(R.styleable.SlidingTabLayout_divider_width, 0);
        mDividerPadding = ta.getDimension(R.styleable.SlidingTabLayout_divider_padding, dp(12));

        mTextSize = ta.getDimension(R.styleable.SlidingTabLayout_tab_textSize, sp(14));
        mTextSelectSize = ta.getDimension(R.styleable.SlidingTabLayout_tab_textSelectSize, mTextSize);
        mTextSelectColor = ta.getColor(R.styleable.SlidingTabLayout_tab_TextSelectColor, 0xFF333333);
        mTextUnselectColor = ta.getColor(R.styleable.SlidingTabLayout_tab_TextUnselectColor, 0xFF999999);
        mTextBold = ta.getInt(R.styleable.SlidingTabLayout_tab_TextBold, TEXT_BOLD_NONE);
        mTextAllCaps = ta.getBoolean(R.styleable.SlidingTabLayout_tab_TextAllCaps, false);

        mTabSpaceEqual = ta.getBoolean(R.styleable.SlidingTabLayout_tab_space_equal, false);
        mTabWidth = ta.getDimension(R.styleable.SlidingTabLayout_tab_width, dp(-1));
        mTabPadding = ta.getDimension(R.styleable.SlidingTabLayout_tab_padding, mTabSpaceEqual || mTabWidth > 0 ? 0 : dp(20));
        ta.recycle();
    }

    /**
     * Binds the tabs to the pager; there must be one title per page.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        if (titles == null || titles.length == 0 || titles.length != viewPager.getAdapter().getCount()) {
            throw new IllegalStateException("Titles length must be the same as the page count");
        }
        mViewPager = viewPager;
        mTitles = titles;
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
            ((TextView) tabView.findViewById(R.id.tv_tab_title)).setText(mTitles[i]);
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager.getCurrentItem() != position) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            LinearLayout.LayoutParams params;
            if (mTabSpaceEqual) {
                params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            } else if (mTabWidth > 0) {
                params = new LinearLayout.LayoutParams((int) mTabWidth, LayoutParams.MATCH_PARENT);
            } else {
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            tabView.setPadding((int) mTabPadding, 0, (int) mTabPadding, 0);
            mTabsContainer.addView(tabView, i, params);
        }
        updateTabSelection(mCurrentTab);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            boolean selected = i == position;
            View tabView = mTabsContainer.getChildAt(i);
            tabView.setSelected(selected);
            TextView title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            title.setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mTextSelectSize : mTextSize);
            title.setAllCaps(mTextAllCaps);
            title.getPaint().setFakeBoldText(mTextBold == TEXT_BOLD_BOTH || (mTextBold == TEXT_BOLD_WHEN_SELECT && selected));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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
        int offset = (int) (mCurrentPositionOffset * tab.getWidth());
        int newScrollX = tab.getLeft() + offset;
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
        float titleInset = mIndicatorWidthEqualTitle ? titleInset(current) : 0;
        if (mCurrentTab < mTabsContainer.getChildCount() - 1) {
            View next = mTabsContainer.getChildAt(mCurrentTab + 1);
            left += mCurrentPositionOffset * (next.getLeft() - left);
            right += mCurrentPositionOffset * (next.getRight() - right);
            if (mIndicatorWidthEqualTitle) {
                titleInset += mCurrentPositionOffset * (titleInset(next) - titleInset);
            }
        }
        mIndicatorRect.left = (int) (left + titleInset);
        mIndicatorRect.right = (int) (right - titleInset);
        if (mIndicatorWidth >= 0) {
            float center = left + (right - left) / 2;
            mIndicatorRect.left = (int) (center - mIndicatorWidth / 2);
            mIndicatorRect.right = (int) (mIndicatorRect.left + mIndicatorWidth);
        }
    }

    private float titleInset(View tab) {
        TextView title = (TextView) tab.findViewById(R.id.tv_tab_title);
        return (tab.getWidth() - title.getPaint().measureText(title.getText().toString())) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = mTabsContainer.getChildCount();
        if (isInEditMode() || tabCount <= 0) {
            return;
        }
        int height = getHeight();
        int paddingLeft = getPaddingLeft();

        if (mDividerWidth > 0) {
            mPaint.setColor(mDividerColor);
            mPaint.setStrokeWidth(mDividerWidth);
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = mTabsContainer.getChildAt(i);
                canvas.drawLine(paddingLeft + tab.getRight(), mDividerPadding, paddingLeft + tab.getRight(), height - mDividerPadding, mPaint);
            }
        }

        if (mUnderlineHeight > 0) {
            mPaint.setColor(mUnderlineColor);
            float top = mUnderlineGravity == Gravity.TOP ? 0 : height - mUnderlineHeight;
            canvas.drawRect(paddingLeft, top, paddingLeft + mTabsContainer.getWidth(), top + mUnderlineHeight, mPaint);
        }

        calcIndicatorRect();
        int left = paddingLeft + mIndicatorRect.left;
        int right = paddingLeft + mIndicatorRect.right;
        if (mIndicatorStyle == STYLE_TRIANGLE) {
            if (mIndicatorHeight > 0) {
                mPaint.setColor(mIndicatorColor);
                mTrianglePath.reset();
                mTrianglePath.moveTo(left, height);
                mTrianglePath.lineTo(left + (right - left) / 2f, height - mIndicatorHeight);
                mTrianglePath.lineTo(right, height);
                mTrianglePath.close();
                canvas.drawPath(mTrianglePath, mPaint);
            }
        } else if (mIndicatorStyle == STYLE_BLOCK) {
            float blockHeight = mIndicatorHeight < 0 ? height - mIndicatorMarginTop - mIndicatorMarginBottom : mIndicatorHeight;
            if (blockHeight > 0) {
                float radius = mIndicatorCornerRadius < 0 || mIndicatorCornerRadius > blockHeight / 2 ? blockHeight / 2 : mIndicatorCornerRadius;
                drawIndicator(canvas, left, (int) mIndicatorMarginTop, right, (int) (mIndicatorMarginTop + blockHeight), radius);
            }
        } else if (mIndicatorHeight > 0) {
            if (mIndicatorGravity == Gravity.BOTTOM) {
                drawIndicator(canvas, left, height - (int) mIndicatorHeight - (int) mIndicatorMarginBottom,
                        right, height - (int) mIndicatorMarginBottom, mIndicatorCornerRadius);
            } else {
                drawIndicator(canvas, left, (int) mIndicatorMarginTop, right, (int) (mIndicatorHeight + mIndicatorMarginTop), mIndicatorCornerRadius);
            }
        }
    }

    private void drawIndicator(Canvas canvas, int left, int top, int right, int bottom, float radius) {
        mIndicatorDrawable.setColor(mIndicatorColor);
        mIndicatorDrawable.setCornerRadius(radius);
        mIndicatorDrawable.setBounds(left + (int) mIndicatorMarginLeft, top, right - (int) mIndicatorMarginRight, bottom);
        mIndicatorDrawable.draw(canvas);
    }

    private float dp(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    private float sp(float sp) {
        return sp * getContext().getResources().getDisplayMetrics().scaledDensity;
    }
}
