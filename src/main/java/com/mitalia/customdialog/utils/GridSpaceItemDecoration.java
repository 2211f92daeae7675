/*
 * Sets spacing between the cells of a GridLayoutManager grid and none on its outer edges; other
 * layout managers get no offsets.
 */
package com.mitalia.customdialog.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格中每两列、两行之间留出spacePx的空白，四周不留
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public GridSpaceItemDecoration(int spacePx) {
        mSpace = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // The column is the position modulo the span count, which holds only when each item takes
        // one span.
        int column = position % spanCount;
        // Each cell's left plus right equals space - space / spanCount, so all columns keep the
        // same width; e.g. space 30 with 3 columns gives left/right of 0/20, 10/10 and 20/0, and
        // each gap adds up to 30.
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        // Only items past the first row get top space.
        if (position >= spanCount) {
            outRect.top = mSpace;
        }
    }
}
