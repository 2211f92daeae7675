/*
 * Replacement for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which no registry serves:
 * a layout holding a scrolling target (id swipe_target), a refresh header (swipe_refresh_header)
 * and a load-more footer (swipe_load_more_footer). Pulling the target down at its top past the
 * header's height, or setRefreshing(true), starts a refresh: the header stays shown, its triggers
 * run and OnRefreshListener.onRefresh is called until setRefreshing(false). Pulling up at the
 * bottom past the footer's height, or setLoadingMore(true), does the same for load-more.
 */
package com.aspsine.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 3;
    private static final int STATUS_LOADING_MORE = 4;

    /**
     * The drag ratio is fixed here, whereas the library reads it from the drag_ratio attribute or
     * takes it from setDragRatio.
     */
    private static final float DRAG_RATIO = 0.5f;
    /**
     * Every slide uses this one fixed length here, whereas the library keeps a separate, settable
     * duration for each transition and waits a settable delay after a refresh or load-more
     * completes before sliding back.
     */
    private static final int ANIMATION_DURATION = 200;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;

    private int mStatus = STATUS_IDLE;
    private int mOffset;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private boolean mAutomatic;
    private ValueAnimator mAnimator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set goes only to the ViewGroup here, whereas the library also reads its own
     * attributes from it, such as refresh_enabled, load_more_enabled and swipe_style.
     */
    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.swipe_target) {
                mTargetView = child;
            } else if (child.getId() == R.id.swipe_refresh_header) {
                mHeaderView = child;
            } else if (child.getId() == R.id.swipe_load_more_footer) {
                mFooterView = child;
            }
        }
        if (mTargetView == null) {
            throw new IllegalStateException("SwipeToLoadLayout needs a child with id swipe_target");
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mStatus == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return mStatus == STATUS_LOADING_MORE;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (mRefreshEnabled && mStatus == STATUS_IDLE) {
                mAutomatic = true;
                trigger(mHeaderView).onPrepare();
                startRefresh();
            }
        } else if (mStatus == STATUS_REFRESHING) {
            finish(mHeaderView);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (mLoadMoreEnabled && mStatus == STATUS_IDLE) {
                mAutomatic = true;
                trigger(mFooterView).onPrepare();
                startLoadMore();
            }
        } else if (mStatus == STATUS_LOADING_MORE) {
            finish(mFooterView);
        }
    }

    private void startRefresh() {
        mStatus = STATUS_REFRESHING;
        trigger(mHeaderView).onRelease();
        animateTo(restOffset(), null);
        trigger(mHeaderView).onRefresh();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        mStatus = STATUS_LOADING_MORE;
        trigger(mFooterView).onRelease();
        animateTo(restOffset(), null);
        trigger(mFooterView).onLoadMore();
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /** Ends a refresh or load-more: the trigger completes, slides away and is reset. */
    private void finish(final View triggerView) {
        mStatus = STATUS_IDLE;
        trigger(triggerView).onComplete();
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                trigger(triggerView).onReset();
            }
        });
    }

    /** Back to rest after a pull that did not reach the trigger's height. */
    private void cancelSwipe(final View triggerView) {
        trigger(triggerView).onRelease();
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                mStatus = STATUS_IDLE;
                trigger(triggerView).onReset();
            }
        });
    }

    private Trigger trigger(View view) {
        return new Trigger(view);
    }

    private boolean canChildScrollUp() {
        return mTargetView.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        return mTargetView.canScrollVertically(1);
    }

    /** Starts a pull when the finger has moved past the slop in a direction the target cannot scroll. */
    private boolean startDragIfNeeded(float y) {
        float dy = y - mDownY;
        if (mStatus != STATUS_IDLE) {
            return false;
        }
        if (dy > mTouchSlop && mRefreshEnabled && mHeaderView != null && !canChildScrollUp()) {
            mStatus = STATUS_SWIPING_TO_REFRESH;
            trigger(mHeaderView).onPrepare();
        } else if (dy < -mTouchSlop && mLoadMoreEnabled && mFooterView != null && !canChildScrollDown()) {
            mStatus = STATUS_SWIPING_TO_LOAD_MORE;
            trigger(mFooterView).onPrepare();
        } else {
            return false;
        }
        cancelAnimation();
        mDownY = y;
        mDragging = true;
        mAutomatic = false;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mTargetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfNeeded(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mTargetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfNeeded(ev.getY());
                } else {
                    int offset = (int) ((ev.getY() - mDownY) * DRAG_RATIO);
                    if (mStatus == STATUS_SWIPING_TO_REFRESH) {
                        moveTo(Math.min(Math.max(offset, 0), getHeight()));
                    } else {
                        moveTo(Math.max(Math.min(offset, 0), -getHeight()));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mStatus == STATUS_SWIPING_TO_REFRESH) {
                        // The release threshold is always the header's measured height here,
                        // whereas the library has a settable trigger offset that only defaults to
                        // that height (the footer check below is the same).
                        if (mOffset >= height(mHeaderView)) {
                            startRefresh();
                        } else {
                            cancelSwipe(mHeaderView);
                        }
                    } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
                        if (-mOffset >= height(mFooterView)) {
                            startLoadMore();
                        } else {
                            cancelSwipe(mFooterView);
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    private void animateTo(int offset, final Runnable endAction) {
        cancelAnimation();
        final ValueAnimator animator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator = animator;
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mAnimator == animator) {
                    moveTo((Integer) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                    if (endAction != null) {
                        endAction.run();
                    }
                }
            }
        });
        animator.start();
    }

    private static int height(View view) {
        return view == null ? 0 : view.getMeasuredHeight();
    }

    /** Where the children rest in the current status: header or footer shown while it runs. */
    private int restOffset() {
        return mStatus == STATUS_REFRESHING ? height(mHeaderView) : mStatus == STATUS_LOADING_MORE ? -height(mFooterView) : 0;
    }

    /**
     * Shifts the three children to the new offset and tells the shown trigger; the move is
     * "complete" unless a finger is pulling it.
     */
    private void moveTo(int offset) {
        boolean isComplete = mStatus != STATUS_SWIPING_TO_REFRESH && mStatus != STATUS_SWIPING_TO_LOAD_MORE;
        int delta = offset - mOffset;
        mOffset = offset;
        for (View view : new View[]{mHeaderView, mTargetView, mFooterView}) {
            if (view != null) {
                view.offsetTopAndBottom(delta);
            }
        }
        invalidate();
        View shown = offset > 0 ? mHeaderView : offset < 0 ? mFooterView : null;
        if (shown != null) {
            trigger(shown).onMove(offset, isComplete, mAutomatic);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTargetView != null) {
            measureChildWithMargins(mTargetView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int width = resolveSize(mTargetView == null ? 0 : mTargetView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(mTargetView == null ? 0 : mTargetView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (mHeaderView != null) {
            measureChildWithMargins(mHeaderView, childWidthSpec, 0, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST), 0);
        }
        if (mFooterView != null) {
            measureChildWithMargins(mFooterView, childWidthSpec, 0, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST), 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mTargetView == null) {
            return;
        }
        if (mAnimator == null && !mDragging) {
            mOffset = restOffset();
        }
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        int targetBottom = top + mTargetView.getMeasuredHeight();
        layoutChild(mTargetView, left, top);
        if (mHeaderView != null) {
            layoutChild(mHeaderView, left, top - mHeaderView.getMeasuredHeight());
        }
        if (mFooterView != null) {
            layoutChild(mFooterView, left, targetBottom);
        }
    }

    private void layoutChild(View child, int left, int top) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        child.layout(left + lp.leftMargin, top, left + lp.leftMargin + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /** Forwards to the header or footer when it implements the trigger interfaces. */
    private static class Trigger {
        private final View mView;

        Trigger(View view) {
            mView = view;
        }

        void onPrepare() {
            if (mView instanceof SwipeTrigger) {
                ((SwipeTrigger) mView).onPrepare();
            }
        }

        void onMove(int y, boolean isComplete, boolean automatic) {
            if (mView instanceof SwipeTrigger) {
                ((SwipeTrigger) mView).onMove(y, isComplete, automatic);
            }
        }

        void onRelease() {
            if (mView instanceof SwipeTrigger) {
                ((SwipeTrigger) mView).onRelease();
            }
        }

        void onComplete() {
            if (mView instanceof SwipeTrigger) {
                ((SwipeTrigger) mView).onComplete();
            }
        }

        void onReset() {
            if (mView instanceof SwipeTrigger) {
                ((SwipeTrigger) mView).onReset();
            }
        }

        void onRefresh() {
            if (mView instanceof SwipeRefreshTrigger) {
                ((SwipeRefreshTrigger) mView).onRefresh();
            }
        }

        void onLoadMore() {
            if (mView instanceof SwipeLoadMoreTrigger) {
                ((SwipeLoadMoreTrigger) mView).onLoadMore();
            }
        }
    }
}
