/*
 * Replacement for EcoGallery (us.feras.ecogallery), which no registry serves: a horizontal
 * gallery whose selected item sits in the middle, the others beside it (vertically centred)
 * faded to the unselected alpha. Dragging moves the strip, a fling or a tap on an item
 * brings an item to the middle, and on release the nearest item settles there and becomes the
 * selection. With setCallbackDuringFling(false) the listener hears only the settled selection.
 */
package us.feras.ecogallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.SpinnerAdapter;

public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

    /**
     * These values are fixed here, and the constructors pass the attributes only to ViewGroup.
     * EcoGallery, like Android's Gallery, reads unselected alpha, animation duration, spacing and
     * gravity from XML. Gallery also sets alpha 1 on the selected child and the unselected alpha
     * on all others, with no grading by distance.
     */
    private static final float UNSELECTED_ALPHA = 0.5f;
    private static final int ANIMATION_DURATION = 400;

    private SpinnerAdapter mAdapter;
    private boolean mDataChanged;
    private boolean mCallbackDuringFling = true;

    /** Strip x (item centres measured from the first item's left edge) shown at the middle. */
    private float mScroll;
    /** When true the strip follows the selection; false while a finger or animation moves it. */
    private boolean mSettled = true;
    private int[] mCenters = new int[0];
    private ValueAnimator mAnimator;
    private final GestureDetector mGestureDetector;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onInvalidated() {
            dataChanged();
        }
    };

    public EcoGallery(Context context) {
        this(context, null);
    }

    public EcoGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcoGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        removeAllViewsInLayout();
        mSelectedPosition = INVALID_POSITION;
        dataChanged();
    }

    private void dataChanged() {
        stopAnimation();
        int count = getCount();
        if (mSelectedPosition >= count) {
            mSelectedPosition = count - 1;
        } else if (mSelectedPosition < 0 && count > 0) {
            mSelectedPosition = 0;
        }
        mDataChanged = true;
        mSettled = true;
        requestLayout();
        invalidate();
        selectionChanged();
    }

    @Override
    public View getSelectedView() {
        return mSelectedPosition >= 0 && mSelectedPosition < getChildCount() ? getChildAt(mSelectedPosition) : null;
    }

    public void setCallbackDuringFling(boolean shouldCallback) {
        mCallbackDuringFling = shouldCallback;
    }

    /** One child per adapter position, reusing the child at the same index as convertView. */
    private void fillChildren() {
        // Every adapter position gets a child that is measured and laid out, even off screen.
        // Gallery builds only the children that fit the visible width and recycles the rest.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = mAdapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                LayoutParams params = view.getLayoutParams();
                addViewInLayout(view, i, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
        while (getChildCount() > count) {
            removeViewInLayout(getChildAt(getChildCount() - 1));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            mDataChanged = false;
            fillChildren();
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mCenters = new int[getChildCount()];
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int width = getChildAt(i).getMeasuredWidth();
            mCenters[i] = x + width / 2;
            x += width;
        }
        if (mSettled && mSelectedPosition >= 0 && mSelectedPosition < mCenters.length) {
            mScroll = mCenters[mSelectedPosition];
        }
        positionChildren();
    }

    private void positionChildren() {
        int middle = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2;
        for (int i = 0; i < getChildCount() && i < mCenters.length; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = middle + mCenters[i] - Math.round(mScroll) - width / 2;
            int top = (getPaddingTop() + getHeight() - getPaddingBottom() - height) / 2;
            child.layout(left, top, left + width, top + height);
            float step = Math.max(1, width);
            onTransformChild(child, 1 - Math.min(1, Math.abs(mCenters[i] - mScroll) / step));
        }
        invalidate();
    }

    /**
     * Fades a child by how near the middle it is: centredness 1 at the middle (alpha 1), 0 one
     * item away or more (the unselected alpha).
     */
    protected void onTransformChild(View child, float centredness) {
        child.setAlpha(UNSELECTED_ALPHA + (1 - UNSELECTED_ALPHA) * centredness);
    }

    private int nearest(float scroll) {
        int best = INVALID_POSITION;
        for (int i = 0; i < mCenters.length; i++) {
            if (best < 0 || Math.abs(mCenters[i] - scroll) < Math.abs(mCenters[best] - scroll)) {
                best = i;
            }
        }
        return best;
    }

    private float clamp(float scroll) {
        if (mCenters.length == 0) {
            return 0;
        }
        return Math.max(mCenters[0], Math.min(mCenters[mCenters.length - 1], scroll));
    }

    /** While the strip moves, the item nearest the middle is the selection. */
    private void moveTo(float scroll) {
        mScroll = clamp(scroll);
        positionChildren();
        int position = nearest(mScroll);
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            if (mCallbackDuringFling) {
                selectionChanged();
            }
        }
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    /** Animates the item at position to the middle; then it is the settled selection. */
    private void settleTo(final int position) {
        stopAnimation();
        if (position < 0) {
            return;
        }
        mSettled = false;
        final ValueAnimator animator = ValueAnimator.ofFloat(mScroll, mCenters[position]);
        mAnimator = animator;
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mAnimator == animator) {
                    moveTo((Float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                    mSettled = true;
                    mSelectedPosition = position;
                    requestLayout();
                    selectionChanged();
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return false;
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mAnimator == null) {
            settleTo(nearest(mScroll));
        }
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            stopAnimation();
            mSettled = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            moveTo(mScroll + distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Here a fling picks the item nearest a point projected from the velocity, then
            // reaches it in the fixed duration. Gallery instead flings with a decelerating
            // Scroller and centres the nearest item once that stops.
            settleTo(nearest(clamp(mScroll - velocityX * ANIMATION_DURATION / 2000f)));
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap only brings the tapped item to the middle. There is no OnItemClickListener
            // here, while Gallery also reports a tap on the already selected item as an item
            // click.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                    settleTo(i);
                    return true;
                }
            }
            return false;
        }
    }
}
