/*
 * Replacement for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which no registry serves:
 * the header or footer view, told how far it is pulled (y: positive for the header, negative for
 * the footer; isComplete once its refresh or load has ended) and when a swipe starts, is
 * released, completes and is back at rest.
 */
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {

    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
