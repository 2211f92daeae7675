/*
 * A fixed row of three tabs, each a title with an underline that only the selected tab shows. A
 * tab click notifies OnTabChangeListener and then moves the selection, while setCurrentTab moves
 * it without notifying. Underline widths follow the measured title widths. They are computed once
 * after the first layout and again whenever setTitles changes the text.
 */
package com.ixtanix.worldtrip.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.util.DimenUtils;

import java.util.ArrayList;

public class SimpleUnScrollTabLayout extends FrameLayout {

    private OnTabChangeListener mOnTabChangeListener;
    private ArrayList<String> mTitles;
    private LinearLayout mLayoutTab0;
    private LinearLayout mLayoutTab1;
    private LinearLayout mLayoutTab2;
    private TextView mTextTab0;
    private TextView mTextTab1;
    private TextView mTextTab2;
    private View mViewLine0;
    private View mViewLine1;
    private View mViewLine2;
    /**
     * Zero-based index of the selected tab, from 0 to 2; it starts at 0.
     */
    private int mCurrentTab;
    private int mTabTextWidth0 ;
    private int mTabTextWidth1 ;
    private int mTabTextWidth2 ;

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        mOnTabChangeListener = onTabChangeListener;
    }

    public SimpleUnScrollTabLayout(Context context) {
        this(context,null);
    }

    public SimpleUnScrollTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SimpleUnScrollTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentTab =0;
        init();
    }

    /**
     * The layout's ids are one-based (layout_tab_1 to layout_tab_3) while fields and indices are
     * zero-based, so tab 0 is layout_tab_1.
     */
    public void init() {
        //加载布局并初始化控件
        View viewMain = LayoutInflater.from(getContext()).inflate(R.layout.layout_simple_un_scroll_tab, this, false);
        addView(viewMain);
        mLayoutTab0 = (LinearLayout) viewMain.findViewById(R.id.layout_tab_1);
        mLayoutTab1 = (LinearLayout) viewMain.findViewById(R.id.layout_tab_2);
        mLayoutTab2 = (LinearLayout) viewMain.findViewById(R.id.layout_tab_3);
        mTextTab0 = (TextView) viewMain.findViewById(R.id.text_tab_1);
        mViewLine0 = viewMain.findViewById(R.id.view_line1);
        mTextTab1 = (TextView) viewMain.findViewById(R.id.text_tab_2);
        mViewLine1 = viewMain.findViewById(R.id.view_line2);
        mTextTab2 = (TextView) viewMain.findViewById(R.id.text_tab_3);
        mViewLine2 = viewMain.findViewById(R.id.view_line3);
        // Applies the initial selection before any click, so exactly one underline is visible from
        // the start.
        setCurrentTab(mCurrentTab);
        setViewLine(viewMain);
        setListener();
    }

    private void setViewLine(View viewMain) {
        // Title widths are 0 until laid out, so underline sizing waits for the first global
        // layout. The listener then removes itself, so later layouts don't resize again.
        viewMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTabTextWidth0 = mTextTab0.getWidth();
                mTabTextWidth1 = mTextTab1.getWidth();
                mTabTextWidth2 = mTextTab2.getWidth();
                updateViewLine();
                viewMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void setListener() {
        //监听事件点击事件
        mLayoutTab0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the tab already selected does nothing. mOnTabChangeListener is called
                // without a null check, so it must be set before the user can tap. It runs before
                // the selection changes, so getCurrentTab still returns the old tab inside it.
                if (mCurrentTab != 0) {
                    mOnTabChangeListener.onTabChange(0);
                    setCurrentTab(0);
                }
            }
        });

        mLayoutTab1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCurrentTab != 1) {
                    mOnTabChangeListener.onTabChange(1);
                    setCurrentTab(1);
                }
            }
        });

        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentTab != 2) {
                    mOnTabChangeListener.onTabChange(2);
                    setCurrentTab(2);
                }
            }
        });


    }

    /**
     * Changes only underline visibility, using INVISIBLE rather than GONE so the lines keep their
     * space and the row height doesn't jump. Values outside 0 to 2 hide all three lines.
     */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        mViewLine0.setVisibility(currentTab == 0 ? VISIBLE : INVISIBLE);
        mViewLine1.setVisibility(currentTab == 1 ? VISIBLE : INVISIBLE);
        mViewLine2.setVisibility(currentTab == 2 ? VISIBLE : INVISIBLE);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Needs at least three titles or get throws IndexOutOfBoundsException, and entries after the
     * third are ignored. The list is stored, not copied, and getTitles returns it.
     */
    public void setTitles(ArrayList<String> list) {
        mTitles = list;
        mTextTab0.setText(mTitles.get(0));
        mTextTab1.setText(mTitles.get(1));
        mTextTab2.setText(mTitles.get(2));
        // getWidth still reports the size from the last layout pass, before the new text is
        // measured.
        updateViewLine();
    }

    private void updateViewLine() {
        mTabTextWidth0 = mTextTab0.getWidth();
        mTabTextWidth1 = mTextTab1.getWidth();
        mTabTextWidth2 = mTextTab2.getWidth();
        // Each underline is its title's width less 12 dp, 2 dp tall, with 8 dp above and 2.5 dp
        // below. For example, a 100-pixel title on a screen where 12 dp is 24 pixels gets a
        // 76-pixel line.
        LinearLayout.LayoutParams viewLine0 = new LinearLayout.LayoutParams(
                (int) (mTabTextWidth0 - DimenUtils.dp2px(getContext(),12)),DimenUtils.dp2px(getContext(),2));
        viewLine0.topMargin = DimenUtils.dp2px(getContext(),8);
        viewLine0.bottomMargin = DimenUtils.dp2px(getContext(),2.5f);
        LinearLayout.LayoutParams viewLine1 = new LinearLayout.LayoutParams(
                (int) (mTabTextWidth1 - DimenUtils.dp2px(getContext(),12)),DimenUtils.dp2px(getContext(),2));
        viewLine1.topMargin = DimenUtils.dp2px(getContext(),8);
        viewLine1.bottomMargin = DimenUtils.dp2px(getContext(),2.5f);
        LinearLayout.LayoutParams viewLine2 = new LinearLayout.LayoutParams(
                (int) (mTabTextWidth2 - DimenUtils.dp2px(getContext(),12)),DimenUtils.dp2px(getContext(),2));
        viewLine2.topMargin = DimenUtils.dp2px(getContext(),8);
        viewLine2.bottomMargin = DimenUtils.dp2px(getContext(),2.5f);
        mViewLine0.setLayoutParams(viewLine0);
        mViewLine1.setLayoutParams(viewLine1);
        mViewLine2.setLayoutParams(viewLine2);
    }

    public ArrayList<String> getTitles() {
        return mTitles;
    }

    public interface OnTabChangeListener {
        void onTabChange(int position);
    }

}
