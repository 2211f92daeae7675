/*
 * Shows a list of strings as selectable rows in a RecyclerView and marks the row whose text equals
 * the current item. Each holder finds its TextView by the configured id and gives it a per-holder
 * PositionListener. Binding writes the text, the row position and the selected state. A tap looks
 * up the string at that position and passes it to AdapterCallback. The item layout and text view
 * ids must be set before holders are created, and the selection only moves when the caller calls
 * setCurrentItem and rebinds.
 */
package com.mitalia.customdialog.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class TextSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AdapterCallback mCallback;
    private static final int TYPE_ITEM = 1;
    private List<String> mDataList;
    private int mItemResId;
    private Context mContext;
    /**
     * Compared with each row's string by equals; when empty it falls back to the first list entry.
     */
    private String mCurrentItem;
    private int mTextViewId;

    public int getItemResId() {
        return mItemResId;
    }

    public void setItemResId(int itemResId) {
        mItemResId = itemResId;
    }

    public void setTextViewId(int textViewId) {
        mTextViewId = textViewId;
    }

    public void setCurrentItem(String currentItem) {
        mCurrentItem = currentItem;
    }

    public String getCurrentItem() {
        // Reading also writes: with the list [A, B] and no current item, the first call stores and
        // returns A, so row A shows as selected from then on.
        if (TextUtils.isEmpty(mCurrentItem) && mDataList != null && mDataList.size() > 0) {
            mCurrentItem = mDataList.get(0);
        }
        return mCurrentItem;
    }

    public TextSelectAdapter(Context context) {
        mContext = context;
    }

    public TextSelectAdapter(Context context, List<String> dataList, AdapterCallback callback) {
        mContext = context;
        mDataList = dataList;
        mCallback = callback;
    }

    public List<String> getDataList() {
        return mDataList;
    }

    public void setDataList(List<String> dataList) {
        mDataList = dataList;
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
                viewHolder = new ItemViewHolder(root, new PositionListener());
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ItemViewHolder) {
            String entity = mDataList.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            itemViewHolder.positionListener.setPosition(position);
            // Null and empty entries both show blank text.
            if (!TextUtils.isEmpty(entity)) {
                itemViewHolder.text.setText(entity);
            } else {
                itemViewHolder.text.setText("");
            }

            // Each bind sets the selected state explicitly, because a recycled TextView keeps the
            // state of the row it showed before.
            if (entity.equals(getCurrentItem())) {
                itemViewHolder.text.setSelected(true);
            } else {
                itemViewHolder.text.setSelected(false);
            }

        }
    }

    public boolean isEmpty() {
        return mDataList == null || mDataList.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public PositionListener positionListener;

        public ItemViewHolder(View itemView, PositionListener positionListener) {
            super(itemView);
            // Looked up once per holder; the id must name the TextView inside the layout set by
            // setItemResId.
            text = (TextView) itemView.findViewById(mTextViewId);
            this.positionListener = positionListener;
            setListener();
        }

        public void setListener() {
            // Only the TextView carries this listener, so taps elsewhere in the row are not
            // reported.
            text.setOnClickListener(positionListener);
        }
    }

    private class PositionListener implements View.OnClickListener {
        int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                // The list is read at click time, so the string reported is whatever the list
                // holds at the bound position when tapped.
                String entity = mDataList.get(position);
                mCallback.onItemClickCallback(TextSelectAdapter.this, entity, v);
            }
        }
    }

    public AdapterCallback getCallback() {
        return mCallback;
    }

    public void setCallback(AdapterCallback callback) {
        mCallback = callback;
    }

    public interface AdapterCallback {
        void onItemClickCallback(TextSelectAdapter adapter, String item, View target);
    }
}
