/*
 * Lists reason strings, marks the row whose index equals currentSelected, and reports taps through
 * AdapterCallback with the adapter, the string, the position and the tapped view. An optional
 * maximum count caps how many rows show. Each holder owns a PositionListener that binding updates
 * with the row's position. The adapter never changes the selection on a click; the callback's
 * owner changes it with setCurrentSelected and then refreshes the rows.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseRecyclerViewAdapter;

import java.util.List;

public class ReasonAdapter extends BaseRecyclerViewAdapter {

    /**
     * Means no cap; getItemCount treats any value of 0 or less the same way.
     */
    private static final int UNLIMITED_MAX_COUNT = -1;

    private List<String> mData;
    private Context mContext;
    private static final int TYPE_ITEM = 1;
    private int mMaxCount = UNLIMITED_MAX_COUNT;
    private AdapterCallback mAdapterCallback;

    /**
     * A plain index that starts at the first row; it is not adjusted when the data changes.
     */
    private int currentSelected = 0;

    public ReasonAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    public ReasonAdapter(Context context, List<String> data, AdapterCallback adapterCallback) {
        this(context, data);
        mAdapterCallback = adapterCallback;
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    public void setCurrentSelected(int currentSelected) {
        // Only stores the index; the mark moves once the affected rows are bound again.
        this.currentSelected = currentSelected;
    }

    @Override
    public List getAdapterData() {
        return getData();
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public void setMaxCount(int maxCount) {
        // For example, a maximum of 3 with 5 reasons shows 3 rows, while 0 or a negative value
        // shows all 5.
        mMaxCount = maxCount;
    }

    public void setAdapterCallback(final AdapterCallback adapterCallback) {
        mAdapterCallback = adapterCallback;
    }

    public List<String> getData() {
        return mData;
    }

    public void setData(List<String> data) {
        mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ITEM:
                View item = LayoutInflater.from(mContext).inflate(R.layout.adapter_reason, viewGroup, false);
                viewHolder = new ItemViewHolder(item, new PositionListener());
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        baseViewHolder.bindViewHolder(mData, position);
    }

    public boolean isEmpty() {
        return mData == null || mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (mData == null || mData.size() == 0) {
            return 0;
        }
        // Null or empty data gives 0 rows. Otherwise the size is capped only when the maximum is
        // positive and smaller than the size.
        return mMaxCount > 0 && mData.size() > mMaxCount ? mMaxCount : mData.size();
    }

    public interface AdapterCallback {
        void onItemClickCallback(ReasonAdapter reasonAdapter, String itemData, int position, View
                itemView);
    }

    private class PositionListener implements View.OnClickListener {

        int mPosition;

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Every position has TYPE_ITEM, so this check passes; the index is the one stored at
            // the last bind.
            if (getItemViewType(mPosition) == TYPE_ITEM) {
                if (mAdapterCallback != null) {
                    String entity = mData.get(mPosition);
                    mAdapterCallback.onItemClickCallback(ReasonAdapter.this, entity, mPosition, v);
                }
            }
        }
    }

    private class ItemViewHolder extends BaseViewHolder {

        View mViewRoot;

        TextView mTextName;
        ImageView mImageSelect;

        public ItemViewHolder(View itemView, PositionListener positionListener) {
            super(itemView, positionListener);
            mViewRoot = itemView.getRootView();
            mTextName = (TextView) itemView.findViewById(R.id.text_name);
            mImageSelect = (ImageView) itemView.findViewById(R.id.image_select);
            setListener();
        }

        public void setListener() {
            // Tapping the whole row or the select image fires the same callback with the same
            // position.
            mViewRoot.setOnClickListener(mPositionListener);
            mImageSelect.setOnClickListener(mPositionListener);
        }

        @Override
        void bindViewHolder(List<String> dataList, int position) {
            super.bindViewHolder(dataList, position);
            // Reads from mData, the same list onBindViewHolder passes in; a null entry is shown as
            // empty text.
            String entity = mData.get(position);
            mTextName.setText(entity == null ? "" : entity);
            // The mark is set or cleared on every bind because holders are reused across
            // positions.
            if (currentSelected == position) {
                mImageSelect.setSelected(true);
            } else {
                mImageSelect.setSelected(false);
            }
        }
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {

        PositionListener mPositionListener;

        BaseViewHolder(View itemView, PositionListener positionListener) {
            super(itemView);
            mPositionListener = positionListener;
        }

        void bindViewHolder(List<String> dataList, int position) {
            mPositionListener.setPosition(position);
        }
    }
}
