/*
 * Shows FormValue names, one clickable row each, and reports a tap with the adapter, the
 * FormValue, the view and its index. Binding goes through BaseViewHolder.bindViewHolder: the base
 * version stores the position in the holder's PositionListener, and the TextItemViewHolder
 * override then sets the name text. getItemCount and isEmpty both treat a null list as empty.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.FormValue;
import com.ixtanix.worldtrip.module.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * 表格的List
 */

public class TemplateFormAdapter extends BaseRecyclerViewAdapter {

    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private AdapterCallback mCallback;
    /**
     * May be null; getItemCount then returns 0, so no row is bound.
     */
    private List<FormValue> mData;

    @Override
    public List getAdapterData() {
        return getData();
    }

    /**
     * 获取Adapter数据
     */
    public List<FormValue> getData() {
        return mData;
    }

    /**
     * 设置Adapter数据
     */
    public void setData(List<FormValue> data) {
        // Only swaps the reference; no notify is made, so the caller must refresh the adapter.
        mData = data;
    }

    public TemplateFormAdapter(Context context, List<FormValue> data, AdapterCallback callback) {
        mContext = context;
        mCallback = callback;
        mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(mContext)
                        .inflate(R.layout.adapter_form_name_item_with_arrow,
                        viewGroup, false);
                // Each holder gets its own listener, whose position bindViewHolder updates.
                viewHolder = new TextItemViewHolder(v, new PositionListener());
                break;

            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder from onCreateViewHolder is a TextItemViewHolder, so the cast holds and the
        // call dispatches to its override.
        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;

        baseViewHolder.bindViewHolder(mData, position);
    }

    public boolean isEmpty() {
        return mData == null || mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps onBindViewHolder and onClick from indexing into null.
        return mData == null ? 0 : mData.size();
    }

    /**
     * 事件监听器
     */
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
            if (mCallback != null) {
                FormValue entity = mData.get(mPosition);
                // The adapter itself is passed along, so a callback shared by several
                // TemplateFormAdapter instances can tell which one was tapped.
                mCallback.onItemClickCallback(TemplateFormAdapter.this, entity, v, mPosition);
            }
        }
    }

    /**
     * 基本的ViewHolder
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        PositionListener mPositionListener;

        BaseViewHolder(View itemView, PositionListener positionListener) {
            super(itemView);
            mPositionListener = positionListener;
        }

        void bindViewHolder(List<FormValue> dataList, int position) {
            // Holders are recycled, so the index is rewritten on every bind; otherwise a tap would
            // report the FormValue the row showed earlier.
            mPositionListener.setPosition(position);
        }
    }

    /**
     * 选择项ViewHolder
     */
    private class TextItemViewHolder extends BaseViewHolder {

        View mRoot;
        TextView mName;

        TextItemViewHolder(final View itemView, PositionListener positionListener) {
            // The base constructor stores the listener before setListener attaches it to mRoot.
            super(itemView, positionListener);
            // Not attached yet, so this is itemView itself and the whole row is clickable.
            mRoot = itemView.getRootView();
            mName = (TextView) itemView.findViewById(R.id.text_form_col_name);

            setListener();
        }

        void setListener() {
            mRoot.setOnClickListener(mPositionListener);
        }

        @Override
        void bindViewHolder(List<FormValue> dataList, int position) {

            // Must stay, since it is what updates the listener's position for this row.
            super.bindViewHolder(dataList, position);

            FormValue entity = dataList.get(position);
            mName.setText(entity.getName());
        }
    }

    /**
     * 项点击事件Callback监听，用于对外交互
     */
    public interface AdapterCallback {
        /**
         * position is the index the holder was last bound to in the adapter's list.
         */
        void onItemClickCallback(TemplateFormAdapter adapter,
                                 FormValue entity, View view, int position);
    }
}
