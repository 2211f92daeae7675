/*
 * Replacement for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which no registry serves:
 * called when a refresh starts.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {

    void onRefresh();
}
