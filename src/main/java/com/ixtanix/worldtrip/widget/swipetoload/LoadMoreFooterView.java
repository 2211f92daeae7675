/*
 * Footer that a swipe-to-load layout shows while the list is pulled up. The layout calls
 * onPrepare, onMove, onRelease, onLoadMore, onComplete and onReset in turn, and each call only
 * changes the footer's label text or shows or hides its progress bar. The label and the bar come
 * from a layout that init inflates once and adds as this frame's only child.
 */
package com.ixtanix.worldtrip.widget.swipetoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.ixtanix.worldtrip.R;

/**
 * Describe：上拉加载更多实现类
 */

public class LoadMoreFooterView extends FrameLayout implements SwipeTrigger, SwipeLoadMoreTrigger {
    private View view;
    private View progressBar;
    private TextView textView;
    /**
     * Kept from init so the callbacks can resolve string resources.
     */
    private Context context;

    private void init(Context context) {
        // Inflated with no parent, so the layout's root size attributes are not applied and
        // addView gives it this frame's default parameters.
        view = LayoutInflater.from(context).inflate(R.layout.load_more_footer, null);
        progressBar = view.findViewById(R.id.progressbar);
        textView = (TextView) view.findViewById(R.id.load_text);
        // The bar starts visible, but the first onMove hides it.
        progressBar.setVisibility(VISIBLE);
        this.context = context;
        addView(view);
    }

    public LoadMoreFooterView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void onLoadMore() {
        textView.setText(context.getString(R.string.loading_more));
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onPrepare() {
        textView.setText("");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // The bar stays hidden during any drag and reappears only in onLoadMore.
        progressBar.setVisibility(GONE);
        if (!isComplete) {
            // y is negative when the list is pulled up. With a footer 100 px tall, y = -120 passes
            // the full height and shows the release prompt, while y = -40 still shows the drag
            // prompt.
            if (y <= -getHeight()) {
                textView.setText(context.getString(R.string.loosen_to_load_more));
            } else {
                textView.setText(context.getString(R.string.drag_to_load_more));
            }
        } else {
            textView.setText(context.getString(R.string.loading_more));
        }
    }

    @Override
    public void onRelease() {
        // After release the label goes back to the drag prompt until onLoadMore or onReset changes
        // it.
        textView.setText(R.string.drag_to_load_more);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {
        textView.setText("");
    }
}
