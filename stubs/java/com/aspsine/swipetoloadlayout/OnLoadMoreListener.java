/*
 * Replacement for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which no registry serves:
 * called when a load-more starts.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {

    void onLoadMore();
}
