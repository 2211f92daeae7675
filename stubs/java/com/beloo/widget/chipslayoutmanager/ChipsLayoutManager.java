/*
 * Replacement for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager), which no registry
 * serves: lays the items in rows from left to right, starting a new row when the next item does
 * not fit; items in a row are aligned by the vertical part of the child gravity (top by default).
 * Rows are the only orientation. Scrolls vertically unless scrolling is disabled.
 */
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * All items are laid out and kept attached on each layout pass, and none is recycled as it scrolls
 * away, whereas the library lays out only the views that are on screen.
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 1;

    private int mChildGravity = Gravity.TOP;
    private boolean mScrollingEnabled = true;
    private int mContentHeight;
    private int mScrollOffset;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager().new Builder();
    }

    public class Builder {

        public Builder setChildGravity(int gravity) {
            mChildGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean scrollingEnabled) {
            mScrollingEnabled = scrollingEnabled;
            return this;
        }

        /**
         * The orientation argument is ignored here, so items are always laid in rows, whereas the
         * library lays them in columns when it is given VERTICAL.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int right = getWidth() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        List<View> row = new ArrayList<>();
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            if (!row.isEmpty() && x + width > right) {
                alignRow(row, rowHeight);
                row.clear();
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(view, x, y, x + width, y + height);
            row.add(view);
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
        alignRow(row, rowHeight);
        mContentHeight = y + rowHeight + getPaddingBottom();
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, mContentHeight - getHeight()));
        offsetChildrenVertical(-mScrollOffset);
    }

    private void alignRow(List<View> row, int rowHeight) {
        int gravity = mChildGravity & Gravity.VERTICAL_GRAVITY_MASK;
        for (View view : row) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int space = rowHeight - getDecoratedMeasuredHeight(view) - lp.topMargin - lp.bottomMargin;
            if (gravity == Gravity.CENTER_VERTICAL) {
                view.offsetTopAndBottom(space / 2);
            } else if (gravity == Gravity.BOTTOM) {
                view.offsetTopAndBottom(space);
            }
        }
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int offset = Math.max(0, Math.min(mScrollOffset + dy, mContentHeight - getHeight()));
        int consumed = offset - mScrollOffset;
        mScrollOffset = offset;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
