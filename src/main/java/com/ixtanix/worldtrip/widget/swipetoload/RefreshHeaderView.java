/*
 * Header that a swipe-to-load layout shows while the list is pulled down to refresh. The layout
 * drives it through onPrepare, onMove, onRefresh and onReset, and these only change the label text
 * and the progress bar's visibility. The three prompts are read from string resources in init. The
 * setters replace them, and the new text appears at the next callback that reads the field.
 */
package com.ixtanix.worldtrip.widget.swipetoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.ixtanix.worldtrip.R;

/**
 * Describe：刷新头部视图
 */

public class RefreshHeaderView extends FrameLayout implements SwipeRefreshTrigger, SwipeTrigger {
    private View mView;
    private View mProgressBar;
    private TextView mTextView;
    private String mRefreshingText;
    private String mLoosenText;
    private String mDragText;

    /**
     * getContext() is already set by the super constructor, so it returns the same context that is
     * passed in here.
     */
    private void init(Context context) {
        // Inflated with no parent, so the layout's root size attributes are not applied.
        mView = LayoutInflater.from(context).inflate(R.layout.load_refresh_header, null);
        mProgressBar = mView.findViewById(R.id.progressbar);
        mTextView = (TextView) mView.findViewById(R.id.load_text);
        mRefreshingText = getContext().getString(R.string.refreshing);
        mLoosenText = getContext().getString(R.string.loosen_to_refresh);
        mDragText = getContext().getString(R.string.drag_to_refresh);
        addView(mView);
    }

    public RefreshHeaderView(Context context) {
        super(context);
        init(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void onRefresh() {
        mTextView.setText(mRefreshingText);
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onPrepare() {
        mTextView.setText("");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // The bar stays hidden through any drag and reappears only in onRefresh.
        mProgressBar.setVisibility(GONE);
        if (!isComplete) {
            // A downward pull gives a positive y. With a header 150 px tall, y = 160 shows the
            // release prompt and y = 90 shows the drag prompt.
            if (y >= getHeight()) {
                mTextView.setText(mLoosenText);
            } else {
                mTextView.setText(mDragText);
            }
        } else {
            // Once isComplete is set, the refreshing text is shown whatever the offset.
            mTextView.setText(mRefreshingText);
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {
        mTextView.setText("");
    }

    public String getRefreshingText() {
        return mRefreshingText;
    }

    /**
     * Only the field changes. The label picks up the new text the next time onRefresh or onMove
     * reads it.
     */
    public void setRefreshingText(String refreshingText) {
        this.mRefreshingText = refreshingText;
    }

    public String getLoosenText() {
        return mLoosenText;
    }

    public void setLoosenText(String loosenText) {
        this.mLoosenText = loosenText;
    }

    public String getDragText() {
        return mDragText;
    }

    public void setDragText(String dragText) {
        this.mDragText = dragText;
    }
}
