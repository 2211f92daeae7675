/*
 * Draws divider lines for a RecyclerView with a linear layout and reserves matching space around
 * each item. onDraw picks drawVertical or drawHorizontal by orientation. Each of these walks the
 * attached children and, according to getMode(), calls drawTop/drawBottom or drawLeft/drawRight to
 * paint the divider in the gap beside a child. getItemOffsets pushes items apart by the divider's
 * intrinsic height or width for the same modes. The divider comes either from the theme's
 * listDivider attribute or from the caller, and every constructor validates the orientation before
 * the object can be used.
 */
package com.mitalia.customdialog.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性布局分隔
 * Modes: 1 = between items, 2 = around every item, 3 = before each item, 4 = after each item.
 */

public class LinearDividerItemDecoration extends BaseItemDecoration {

    /**
     * Single-entry attribute set, so the drawable for android:listDivider is found at index 0 of
     * the obtained TypedArray.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Painted for every divider: its intrinsic height is the line thickness in vertical lists and
     * its intrinsic width the thickness in horizontal lists.
     */
    private Drawable divider;
    private int orientation;


    public LinearDividerItemDecoration(Context context, int orientation) {
        // Passes 2 to the base class, while the linearInterval constructors pass the caller's
        // value instead.
        super(2);
        TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);

        // Recycling returns the TypedArray to the framework pool once the drawable has been read;
        // the drawable itself stays usable.
        typedArray.recycle();
        setOrientation(orientation);
    }

    public LinearDividerItemDecoration(Context context, int orientation, int linearInterval) {
        super(linearInterval);
        TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);

        typedArray.recycle();
        setOrientation(orientation);
    }

    public LinearDividerItemDecoration(Context context, int orientation, Drawable drawable) {
        super(2);
        // Uses the given drawable instead of the theme divider; the context is not read by these
        // two constructors.
        this.divider = drawable;
        setOrientation(orientation);
    }

    public LinearDividerItemDecoration(Context context, int orientation, Drawable drawable, int linearInterval) {
        super(linearInterval);
        this.divider = drawable;
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only LinearLayoutManager.HORIZONTAL or VERTICAL are accepted; any other value throws
        // before the field changes, so the earlier orientation is kept.
        if (orientation != LinearLayoutManager.HORIZONTAL
                && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent, state);
        } else {
            drawHorizontal(c, parent, state);
        }

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing extra is painted over the items; the dividers are drawn beneath them in onDraw.
        super.onDrawOver(c, parent, state);
    }


    public void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // Only children currently attached are walked, so dividers are drawn for visible rows, not
        // for every adapter item.
        final int childSize = parent.getChildCount();

        // Mode 2 draws below every child and also above the first attached child, so N attached
        // children get N+1 lines.
        if (getMode() == 2) {
            for (int i = 0; i < childSize; i++) {
                if (i < parent.getChildCount()) {
                    final View child = parent.getChildAt(i);
                    drawBottom(parent, child, divider, c);
                    if (i == 0) {
                        drawTop(parent, child, divider, c);
                    }
                }
            }
        } else if (getMode() == 1) {

            if (childSize > 1) {//至少有两个才需要分割线
                // With 3 attached children this draws 2 lines, below children 0 and 1.
                for (int i = 0; i < childSize; i++) {
                    View childView = parent.getChildAt(i);
                    if (i < parent.getChildCount() - 1) {//最后一个不需要
                        drawBottom(parent, childView, divider, c);
                    }
                }
            }

        } else if (getMode() == 3) {
            // Mode 3 draws one line above each attached child; mode 4 below each.
            for (int i = 0; i < childSize; i++) {
                View childView = parent.getChildAt(i);
                drawTop(parent, childView, divider, c);
            }

        }else if (getMode() == 4) {
            for (int i = 0; i < childSize; i++) {
                View childView = parent.getChildAt(i);
                drawBottom(parent, childView, divider, c);
            }

        }


    }

    /**
     * The line spans the parent's width inside its padding and ends exactly at the child's top
     * margin edge. translationY is added so the line follows an animated row. Example: top 100,
     * topMargin 8, translation 0, divider height 2 gives the band 90 to 92.
     */
    public void drawTop(RecyclerView parent, View childView, Drawable drawable, Canvas c) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
        final int top = childView.getTop() - params.topMargin + Math.round(ViewCompat.getTranslationY(childView))
                - divider.getIntrinsicHeight();
        final int bottom = top + divider.getIntrinsicHeight();
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(c);
    }


    /**
     * The line starts at the child's bottom margin edge: bottom 200, bottomMargin 8, translation
     * 0, height 2 gives the band 208 to 210.
     */
    public void drawBottom(RecyclerView parent, View childView, Drawable drawable, Canvas c) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
        final int top = childView.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(childView));
        final int bottom = top + divider.getIntrinsicHeight();
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(c);
    }


    /**
     * Horizontal counterpart of drawVertical with the same four modes, drawing vertical lines that
     * span the parent's height inside its top and bottom padding.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();

        if (getMode() == 2) {
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                drawRight(parent, child, divider, c);
                if (i == 0) {
                    drawLeft(parent, child, divider, c);
                }
            }
        } else if (getMode() == 1) {

            if (childSize > 1) {//至少有两个才需要分割线
                for (int i = 0; i < childSize; i++) {
                    final View child = parent.getChildAt(i);
                    if (i < childSize - 1) {//最后一个不需要
                        drawRight(parent, child, divider, c);
                    }
                }
            }

        } else if (getMode() == 3) {
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                drawLeft(parent, child, divider, c);
            }

        }else if (getMode() == 4) {
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                drawRight(parent, child, divider, c);
            }

        }
    }


    /**
     * The line ends at the child's left margin edge: left 50, leftMargin 4, translationX 0, width
     * 3 gives the band 43 to 46.
     */
    public void drawLeft(RecyclerView parent, View child, Drawable drawable, Canvas c) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int left = child.getLeft() - params.leftMargin + Math.round(ViewCompat.getTranslationX(child))
                - divider.getIntrinsicWidth();
        final int right = left + drawable.getIntrinsicWidth();
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(c);
    }

    public void drawRight(RecyclerView parent, View child, Drawable drawable, Canvas c) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        // Starts at the child's right margin edge, shifted by translationX like the other draw
        // helpers.
        final int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
        final int right = left + drawable.getIntrinsicWidth();
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(c);
    }

    /**
     * Reserves the space the drawing code paints into by setting outRect sides to the divider
     * thickness; RecyclerView asks for each item separately.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (orientation == LinearLayoutManager.VERTICAL) {

            if (getMode() == 1) {
                // Uses the adapter's total item count from state. With two or more items, every
                // item, the last one included, gets bottom space.
                if (state.getItemCount() > 1) {
                    outRect.bottom = divider.getIntrinsicHeight();
                }
            } else if (getMode() == 2) {
                // The adapter position, not the child index, decides which item gets the extra top
                // space, so only adapter item 0 is padded on top.
                int adapterPosition = parent.getChildAdapterPosition(view);

                if (adapterPosition == 0) {//第一个上下都要有
                    outRect.top = divider.getIntrinsicHeight();
                    outRect.bottom = divider.getIntrinsicHeight();
                } else {
                    outRect.bottom = divider.getIntrinsicHeight();
                }

            } else if (getMode() == 3) {
                outRect.top = divider.getIntrinsicHeight();
            }else if (getMode() == 4) {
                outRect.bottom = divider.getIntrinsicHeight();
            }

        } else if (orientation == LinearLayoutManager.HORIZONTAL) {

            if (getMode() == 1) {
                // In horizontal mode 1 every item gets right-hand space regardless of the item
                // count.
                outRect.right = divider.getIntrinsicWidth();
            } else if (getMode() == 2) {
                int adapterPosition = parent.getChildAdapterPosition(view);
                if (adapterPosition == 0) {//第一个左右都要有
                    outRect.left = divider.getIntrinsicWidth();
                    outRect.right = divider.getIntrinsicWidth();
                } else {
                    outRect.right = divider.getIntrinsicWidth();
                }
            } else if (getMode() == 3) {
                outRect.left = divider.getIntrinsicWidth();
            }else if (getMode() == 4) {
                outRect.right = divider.getIntrinsicWidth();
            }


        }


    }
}
