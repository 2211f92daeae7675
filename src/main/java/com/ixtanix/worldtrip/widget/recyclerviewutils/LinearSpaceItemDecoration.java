/*
 * Opens fixed pixel gaps between RecyclerView items through getItemOffsets alone and draws
 * nothing. Mode 2 adds space after every item and before the leading one. Mode 1 adds space after
 * every item except the trailing one. With the reverse flag, the roles of the first and last
 * adapter positions swap. Any other mode adds no space.
 */
package com.ixtanix.worldtrip.widget.recyclerviewutils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearSpaceItemDecoration extends BaseItemDecoration {

    private int mOrientation;
    private int mSpace;
    private boolean mReverseLayout;

    /**
     * space is in pixels; orientation must be RecyclerView.HORIZONTAL or VERTICAL, or
     * setOrientation throws.
     */
    public LinearSpaceItemDecoration(int space,int orientation, boolean mReverseLayout, int mode) {
        super(mode);
        setOrientation(orientation);
        setReverseLayout(mReverseLayout);
        mSpace = space;
    }

    public LinearSpaceItemDecoration(int space,int orientation,int mode) {
        this(space,orientation,false,mode);
    }

    public void setOrientation(int orientation) {
        if (orientation == RecyclerView.HORIZONTAL || orientation == RecyclerView.VERTICAL) {
            this.mOrientation = orientation;
        } else {
            throw new IllegalArgumentException("invalid orientation");
        }
    }

    public boolean isReverseLayout() {
        return mReverseLayout;
    }

    public void setReverseLayout(boolean reverseLayout) {
        this.mReverseLayout = reverseLayout;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // top is the leading adapter position and end the trailing one. E.g. 5 items give 0 and 4,
        // or 4 and 0 when reversed.
        int top = isReverseLayout()?(state.getItemCount()-1):0;
        int end = isReverseLayout()?0:(state.getItemCount() - 1);
        if (mOrientation == RecyclerView.VERTICAL) {
            if (getMode() == 2) {
                // In mode 2, only the leading item also gets space on its top side.
                if (parent.getChildAdapterPosition(view) == top) {
                    outRect.bottom = mSpace;
                    outRect.top = mSpace;
                } else {
                    outRect.bottom = mSpace;
                }
            } else if (getMode() == 1) {
                // Mode 1 leaves the trailing item without space, so gaps appear only between
                // items.
                if (parent.getChildAdapterPosition(view) != end) {
                    outRect.bottom = mSpace;
                }
            }
        } else {
            if (getMode() == 2) {
                // Horizontal uses left and right where vertical uses top and bottom.
                if (parent.getChildAdapterPosition(view) == top) {
                    outRect.right = mSpace;
                    outRect.left = mSpace;
                } else {
                    outRect.right = mSpace;
                }
            } else if (getMode() == 1) {
                if (parent.getChildAdapterPosition(view) != end) {
                    outRect.right = mSpace;
                }
            }
        }
    }

}
