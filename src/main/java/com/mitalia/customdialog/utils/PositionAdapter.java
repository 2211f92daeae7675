/*
 * Backs a RecyclerView with a bare item count and leaves all binding to the caller. Each holder
 * inflates the same layout and hands its own PositionListener to AdapterCallback.onBindListener
 * once, at creation. onGetItemCallback then fills the row on every bind. The listener's position
 * is refreshed at each bind, so clicks routed through it report the row currently shown and reach
 * AdapterListenerCallback if one is set. The item layout id and the AdapterCallback must be set
 * before the list creates holders.
 */
package com.mitalia.customdialog.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AdapterListenerCallback mAdapterListenerCallback;

    private static final int TYPE_ITEM = 1;
    /**
     * Number of rows; zero or negative values produce an empty list.
     */
    private int mDataCount;
    private int mItemResId;
    private Context mContext;
    private AdapterCallback mAdapterCallback;
    private int mCurrentItem;

    public PositionAdapter(Context context) {
        mContext = context;
    }

    public PositionAdapter(Context context, int dataCount, AdapterCallback adapterCallback) {
        mContext = context;
        mDataCount = dataCount;
        mAdapterCallback = adapterCallback;
    }

    public int getDataCount() {
        return mDataCount;
    }

    public void setDataCount(int dataCount) {
        // Only stores the value; the adapter must also be notified for the list to change on
        // screen.
        mDataCount = dataCount;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ITEM:
                View root = LayoutInflater.from(mContext).inflate(mItemResId, viewGroup, false);
                // Every holder gets its own listener instance because the listener carries that
                // holder's row position.
                viewHolder = new ItemViewHolder(root, new PositionListener());
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {


        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            // The position is set before the callback runs, so a recycled holder reports its new
            // row when clicked rather than the one it showed before.
            itemViewHolder.positionListener.setPosition(position);
            mAdapterCallback.onGetItemCallback(this, position, itemViewHolder);
        }
    }

    public boolean isEmpty() {
        return mDataCount <= 0;
    }

    @Override
    public int getItemCount() {
        return mDataCount > 0 ? mDataCount : 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public PositionListener positionListener;

        public ItemViewHolder(View itemView, PositionListener positionListener) {
            super(itemView);
            // The view was inflated without being attached to the parent, so here getRootView
            // returns the inflated view itself.
            root = itemView.getRootView();
            this.positionListener = positionListener;
            setListener();
        }

        public void setListener() {
            // Runs once per holder from the constructor; the callback decides which views inside
            // root receive the listener.
            mAdapterCallback.onBindListener(positionListener, root);
        }


    }

    public class PositionListener implements View.OnClickListener {
        int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while no click callback is set.
            if (mAdapterListenerCallback != null) {
                mAdapterListenerCallback.onItemClickCallback(PositionAdapter.this, position, v);
            }
        }
    }

    public int getItemResId() {
        return mItemResId;
    }

    public void setItemResId(int itemResId) {
        mItemResId = itemResId;
    }

    public void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public AdapterCallback getAdapterCallback() {
        return mAdapterCallback;
    }

    public void setAdapterCallback(AdapterCallback callback) {
        mAdapterCallback = callback;
    }

    public interface AdapterCallback {
        void onBindListener(PositionListener listener, View root);

        void onGetItemCallback(PositionAdapter adapter, int position, ItemViewHolder holder);
    }

    public interface AdapterListenerCallback {
        void onItemClickCallback(PositionAdapter adapter, int position, View target);
    }

    public AdapterListenerCallback getAdapterListenerCallback() {
        return mAdapterListenerCallback;
    }

    public void setAdapterListenerCallback(AdapterListenerCallback adapterListenerCallback) {
        mAdapterListenerCallback = adapterListenerCallback;
    }
}
