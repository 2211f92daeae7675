/*
 * A vertical picker that draws adapter items centred on the current one and moves through them by
 * drag and fling. The scroll state is mCurrentItem plus a pixel mOffset within one item: doScroll
 * adds a delta, steps the current item each time the offset passes half an item, and clamps at
 * both ends. Touch goes through a GestureDetector. A fling drives a Scroller through
 * mScrollRunnable, and when a drag ends or a fling stops, justify animates the leftover offset to
 * zero before finishScrolling reports the end. Item views are built lazily by getItemView, cached
 * per index and recycled in onDraw once they leave the drawn window.
 */
package com.mitalia.picker.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mitalia.picker.widget.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 上下拖动、快速滑动选择的滚轮。当前项显示在中间，松手后对齐到最近的一项；
 * 当前项每改变一次通知一次OnWheelChangedListener，滚动开始和停止时通知OnWheelScrollListener。
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /** 没有可测量的项时的项高（dp） */
    private static final int DEFAULT_ITEM_HEIGHT = 40;
    /**
     * Length in milliseconds of the snap animation started by justify.
     */
    private static final int JUSTIFY_DURATION = 300;

    private AbstractWheelTextAdapter mAdapter;
    /**
     * The measured height is this many item heights unless the parent spec fixes or caps it.
     */
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private int mCurrentItem;
    /** 相对当前项的滚动距离（像素），正数表示向后面的项滚动 */
    private int mOffset;
    /**
     * Cached item height; 0 means not measured yet. It is cleared on measure, size and adapter
     * changes so that the next getItemHeight measures again.
     */
    private int mItemHeight;

    /** 仅作为项的父布局，用于生成布局参数 */
    private LinearLayout mItemsParent;
    /**
     * Item views keyed by adapter index; after each draw, only those within the drawn window
     * remain.
     */
    private SparseArray<View> mItemViews = new SparseArray<>();
    /**
     * Views dropped from mItemViews, handed back to the adapter as convertView.
     */
    private LinkedList<View> mRecycledViews = new LinkedList<>();

    private List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    private GestureDetector mGestureDetector;
    private Scroller mScroller;
    /**
     * Scroller position at the previous frame; the runnable scrolls by the difference, so it is
     * zeroed before each fling or snap starts.
     */
    private int mLastScrollY;
    /**
     * True while a fling is animating; it tells the runnable to snap when the fling ends, and
     * stops a touch-up from snapping mid-fling.
     */
    private boolean mFlinging;
    /**
     * Whether onScrollingStarted has fired without a matching onScrollingFinished yet.
     */
    private boolean mScrollingPerformed;
    private Paint mLinePaint;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsParent = new LinearLayout(context);
        mItemsParent.setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(context);
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.LTGRAY);
        // The selection lines are one dp thick.
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap in progress, so the finger takes over from
                // the current offset. The next snap, not this one, is what reports the end.
                mFlinging = false;
                mScroller.forceFinished(true);
                removeCallbacks(mScrollRunnable);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is old minus new, so moving the finger up gives a positive delta,
                // which scrolls toward later items.
                doScroll((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mFlinging = true;
                mLastScrollY = 0;
                // The velocity is negated to match doScroll's sign. The fling starts at 0 and is
                // bounded only by half the int range, because doScroll enforces the real ends.
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(mScrollRunnable);
                return true;
            }
        });
    }

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int y = mScroller.getCurrY();
                int delta = y - mLastScrollY;
                mLastScrollY = y;
                // Hitting an end during a fling stops the scroller, discarding the remaining
                // velocity, so the wheel snaps back from its half-item overshoot.
                if (delta != 0 && doScroll(delta) && mFlinging) {
                    mScroller.forceFinished(true);
                }
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            // After a fling, justify starts a snap that reruns this runnable with mFlinging false;
            // when that snap ends, scrolling is reported as finished.
            if (mFlinging) {
                mFlinging = false;
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        // The current item is clamped into the new adapter's range; e.g. index 7 with 5 items
        // becomes 4, and with no items it becomes 0.
        if (adapter != null && mCurrentItem >= adapter.getItemsCount()) {
            mCurrentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        // Cached views belong to the old adapter, so they are dropped rather than recycled.
        mItemViews.clear();
        mRecycledViews.clear();
        mItemHeight = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 超出范围的index被忽略
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
            return;
        }
        mScroller.forceFinished(true);
        removeCallbacks(mScrollRunnable);
        mOffset = 0;
        // Listeners are told only when the index actually changes.
        if (index != mCurrentItem) {
            changeCurrentItem(index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        int old = mCurrentItem;
        mCurrentItem = index;
        // Iterating a copy lets a listener add listeners during the callback.
        for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * 滚动delta像素，越过半项就换当前项；两端最多多滚半项。
     *
     * @return 是否到了两端
     */
    private boolean doScroll(int delta) {
        // Returning true with no items makes a fling stop at once.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return true;
        }
        // The first scroll of a gesture reports that scrolling has started.
        if (!mScrollingPerformed) {
            mScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
        int itemHeight = getItemHeight();
        int last = mAdapter.getItemsCount() - 1;
        mOffset += delta;
        // Example: itemHeight 100, current item 2 of 0..9, offset 0 and delta 260. The offset goes
        // to 260, then 160 (item 3), 60 (item 4) and -40 (item 5), where it stops because -40 is
        // not past half an item either way.
        while (mOffset > itemHeight / 2 && mCurrentItem < last) {
            mOffset -= itemHeight;
            changeCurrentItem(mCurrentItem + 1);
        }
        while (mOffset < -itemHeight / 2 && mCurrentItem > 0) {
            mOffset += itemHeight;
            changeCurrentItem(mCurrentItem - 1);
        }
        boolean bound = false;
        // At the last item the offset stops at plus half an item, and at the first at minus half,
        // so the wheel overscrolls by at most half an item and doScroll reports the end.
        if (mCurrentItem >= last && mOffset > itemHeight / 2) {
            mOffset = itemHeight / 2;
            bound = true;
        } else if (mCurrentItem <= 0 && mOffset < -itemHeight / 2) {
            mOffset = -itemHeight / 2;
            bound = true;
        }
        invalidate();
        return bound;
    }

    /**
     * 对齐到当前项
     */
    private void justify() {
        // Animates the offset back to zero; e.g. an offset of 30 scrolls by -30 over 300 ms, and
        // each frame's delta goes through doScroll, so the wheel lands exactly on the current
        // item.
        if (mOffset != 0) {
            mLastScrollY = 0;
            mScroller.startScroll(0, 0, 0, -mOffset, JUSTIFY_DURATION);
            postOnAnimation(mScrollRunnable);
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        if (mScrollingPerformed) {
            mScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return true;
        }
        // Keeps a scrolling parent from taking the gesture once the wheel is touched.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector runs first, so a fling detected on this up event has already set mFlinging;
        // only a plain drag snaps here, and a fling snaps from the runnable when it stops.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFlinging) {
            justify();
        }
        return true;
    }

    private int getItemHeight() {
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        if (mAdapter != null && mAdapter.getItemsCount() > 0) {
            // Measures one item, the current one clamped into range, and uses its height for all
            // items. The width is exact when known and unconstrained otherwise.
            View view = getItemView(Math.max(0, Math.min(mCurrentItem, mAdapter.getItemsCount() - 1)));
            int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
            view.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemHeight = view.getMeasuredHeight();
        }
        if (mItemHeight <= 0) {
            // The fallback height is not cached, so the next call tries measuring an item again.
            return (int) (DEFAULT_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
        }
        return mItemHeight;
    }

    private View getItemView(int index) {
        View view = mItemViews.get(index);
        if (view == null) {
            view = mAdapter.getItem(index, mRecycledViews.poll(), mItemsParent);
            mItemViews.put(index, view);
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        // A provisional measured width lets getItemHeight measure an item at this width before the
        // view has a laid-out width, and clearing the cache forces that new measurement.
        setMeasuredDimension(width, 0);
        mItemHeight = 0;
        // E.g. 5 visible items of 40 px ask for 200 px; an EXACTLY spec replaces this value, and
        // an AT_MOST spec caps it.
        int height = getItemHeight() * mVisibleItems;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width can change how tall an item measures, so the cached height is dropped.
        mItemHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int center = getHeight() / 2;
        // Items drawn on each side of the current one: a height of 200 and items of 40 give center
        // 100 and half = 100 / 40 + 1 = 3. That is one more than fits, so an item sliding in with
        // the offset is already drawn.
        int half = center / itemHeight + 1;
        int first = mCurrentItem - half;
        int last = mCurrentItem + half;
        // 回收不再显示的项
        for (int i = mItemViews.size() - 1; i >= 0; i--) {
            // Walks the keys from the end so that removeAt does not shift entries not yet visited.
            int index = mItemViews.keyAt(i);
            if (index < first || index > last) {
                View view = mItemViews.valueAt(i);
                mItemViews.removeAt(i);
                if (view != null) {
                    mRecycledViews.add(view);
                }
            }
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for (int index = first; index <= last; index++) {
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            View view = getItemView(index);
            // Each view is measured and laid out at the origin, then moved with the canvas,
            // because it is never attached to a real parent.
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, getWidth(), itemHeight);
            // The current item's centre goes on the view's centre, with neighbours one item height
            // apart and everything shifted up by mOffset; e.g. center 100, item 40 and offset 10
            // put the current item's top at 70 and the next one's at 110.
            int top = center - itemHeight / 2 + (index - mCurrentItem) * itemHeight - mOffset;
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
        // 选中框
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, mLinePaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, mLinePaint);
    }
}
