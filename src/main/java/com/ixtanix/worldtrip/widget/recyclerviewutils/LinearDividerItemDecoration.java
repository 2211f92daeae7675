/*
 * Paints a divider drawable around RecyclerView items and reserves room for it through
 * getItemOffsets. Orientation selects horizontal bars (VERTICAL) or vertical bars (HORIZONTAL).
 * The mode from the superclass selects the sides: 1 after every attached child but the last, 2
 * after each child plus before the first, 3 before each, and 4 after each. Other modes draw
 * nothing and add no offsets. onDraw dispatches to drawVertical or drawHorizontal, and those call
 * the per-child drawTop/drawBottom or drawLeft/drawRight to place each bar.
 */
package com.ixtanix.worldtrip.widget.recyclerviewutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDividerItemDecoration extends com.mitalia.customdialog.utils.BaseItemDecoration {
    /**
     *  Default divider
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Divider drawable
     */
    private Drawable divider;

    /**
     * Divider orientation
     */
    private int orientation;

    /**
     * Reads the theme's android:listDivider drawable and uses mode 2. The TypedArray is recycled
     * as soon as the drawable is read.
     */
    public LinearDividerItemDecoration(Context context, int orientation) {
        super(2);
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Same theme lookup as above, but with the caller's mode.
     */
    public LinearDividerItemDecoration(Context context, int orientation, int mode) {
        super(mode);
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Uses the given drawable with mode 2. Its intrinsic size sets both bar thickness and reserved
     * room, so it must not be null.
     */
    public LinearDividerItemDecoration(Context context, int orientation, Drawable dividerDrawable) {
        super(2);
        divider = dividerDrawable;
        setOrientation(orientation);
    }

    public LinearDividerItemDecoration(Context context, int orientation, Drawable dividerDrawable, int mode) {
        super(mode);
        divider = dividerDrawable;
        setOrientation(orientation);
    }

    /**
     *  Set direction
     * @param orientation
     */
    public void setOrientation(int orientation) {
        // Only RecyclerView.HORIZONTAL or VERTICAL is accepted. Because the constructors call
        // this, any other value throws at construction time.
        if (orientation == RecyclerView.HORIZONTAL || orientation == RecyclerView.VERTICAL) {
            this.orientation = orientation;
        } else {
            throw new IllegalArgumentException("invalid orientation");
        }
    }

    /**
     * An item decoration's onDraw paints before the children, so bars sit under the item views and
     * show in the gaps that getItemOffsets opens.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent, state);
        } else {
            drawHorizontal(c, parent, state);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    /**
     *  Draw dividers for a vertical list
     */
    public void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Mode 2 draws a bar below every laid-out child and one above the child at index 0. That
        // is the first attached view, which need not be adapter position 0.
        if (getMode() == 2) {
            /**
             * Add dividers at both ends, requiring special handling
             */
            for (int i = 0; i < childCount; i++) {
                if (i < parent.getChildCount()) {
                    final View child = parent.getChildAt(i);
                    drawBottom(parent, child, divider, c);
                    if (i == 0) {
                        drawTop(parent, child, divider, c);
                    }
                }
            }
        } else if (getMode() == 1) {
            // Mode 1 draws below each child except the last attached one, so with one or no child
            // nothing is drawn.
            if (childCount > 1) {
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    if (i < parent.getChildCount() - 1) {
                        drawBottom(parent, child, divider, c);
                    }
                }
            }
        } else if (getMode() == 3) {
            // Mode 3 draws above each child; mode 4 below each child.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                drawTop(parent, child, divider, c);
            }
        }else if (getMode() == 4){
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                drawBottom(parent, child, divider, c);
            }
        }

    }

    /**
     * Draw divider above the child
     */
    public void drawTop(RecyclerView parent, View child, Drawable drawable, Canvas c) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The bar ends at the outer edge of the child's top margin and moves with translationY so
        // it follows animated items. E.g. top 200, margin 8 and height 2 give bounds 190 to 192.
        final int top = child.getTop() - params.topMargin + Math.round(ViewCompat.getTranslationY(child)) - divider.getIntrinsicHeight();
        final int bottom = top + divider.getIntrinsicHeight();

        drawable.setBounds(left, top, right, bottom);
        drawable.draw(c);
    }

    /**
     *  Draw divider below the child
     */
    public void drawBottom(RecyclerView parent, View child, Drawable drawable, Canvas c) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // E.g. bottom 300, margin 8 and height 2 give bounds 308 to 310, just past the bottom
        // margin.
        final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
        final int bottom = top + divider.getIntrinsicHeight();

        drawable.setBounds(left, top, right, bottom);
        drawable.draw(c);
    }

    /**
     *  Draw dividers for a horizontal list
     */
    public void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        // Same mode rules as drawVertical, with right and left in place of bottom and top.
        if (getMode() == 2) {
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                drawRight(parent, child, divider, c);
                if (i == 0) {
                    drawLeft(parent, child, divider, c);
                }
            }
        } else if (getMode() == 1) {
            if (childCount > 1) {
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    if (i < childCount - 1) {
                        drawRight(parent, child, divider, c);
                    }
                }
            }
        } else if (getMode() == 3) {
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                drawLeft(parent, child, divider, c);
            }
        }else if (getMode() == 4){
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                drawRight(parent, child, divider, c);
            }
        }


    }

    /**
     * Draw divider in front
     */
    public void drawLeft(RecyclerView parent, View child, Drawable drawable, Canvas c) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        // The bar ends just outside the child's left margin, shifted by translationX. E.g. left
        // 100, margin 4 and width 2 give 94 to 96.
        final int left = child.getLeft() - params.leftMargin + Math.round(ViewCompat.getTranslationX(child)) - divider.getIntrinsicWidth();
        final int right = left + drawable.getIntrinsicWidth();

        drawable.setBounds(left, top, right, bottom);
        drawable.draw(c);
    }

    /**
     *  Draw divider after
     */
    public void drawRight(RecyclerView parent, View child, Drawable drawable, Canvas c) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        // The bar starts just past the right margin, shifted by translationX.
        final int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
        final int right = left + drawable.getIntrinsicWidth();

        drawable.setBounds(left, top, right, bottom);
        drawable.draw(c);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves the divider's intrinsic height (vertical) or width (horizontal) on the sides
        // each mode draws, so bars fall into free space.
        if (orientation == RecyclerView.VERTICAL) {
            if (getMode() == 1) {
                    // In vertical mode 1 every item, the last included, gets bottom room once the
                    // adapter holds more than one item. A single item gets none.
                    if (state.getItemCount() > 1) {
                        outRect.bottom = divider.getIntrinsicHeight();
                    }
            } else if (getMode() == 2) {
                    // The check uses the adapter position, so only item 0 also gets top room.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = divider.getIntrinsicHeight();
                        outRect.bottom = divider.getIntrinsicHeight();
                    } else {
                        outRect.bottom = divider.getIntrinsicHeight();
                    }
            } else if (getMode() == 3) {
                outRect.top = divider.getIntrinsicHeight();
            }else if (getMode() == 4){
                outRect.bottom = divider.getIntrinsicHeight();
            }
        } else if (orientation == RecyclerView.HORIZONTAL) {
            if (getMode() == 1) {
                // Horizontal mode 1 gives every item right-side room whatever the item count.
                outRect.right = divider.getIntrinsicWidth();
            } else if (getMode() == 2) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = divider.getIntrinsicWidth();
                    outRect.right = divider.getIntrinsicWidth();
                } else {
                    outRect.right = divider.getIntrinsicWidth();
                }
            } else if (getMode() == 3) {
                outRect.left = divider.getIntrinsicWidth();
            }else if (getMode() == 4){
                outRect.right = divider.getIntrinsicWidth();
            }
        }
    }

}
