/*
 * Shows a list of strings, each row with a CheckBox that is checked only when the row's string
 * equals selectedItem. A tap passes that row's string to the callback, but the adapter never
 * changes the selection itself. The host calls setSelectedItem, which redraws every row. If a
 * string appears twice, both of its rows are checked.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;

import java.util.List;

/**
 * 单选列表的Adapter
 */

public class SingleSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    private Context context;
    private List<String> data;
    private AdapterCallback callback;
    /**
     * Null means nothing is selected; matching uses equals, so with duplicates in data, each equal
     * row shows as checked.
     */
    private String selectedItem;

    public interface AdapterCallback {
        void onItemClickCallback(String item, View view);
    }

    public SingleSelectAdapter(Context context, List<String> data,
                               AdapterCallback callback) {
        this.data = data;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder itemViewHolder = null;
        View view;
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout
                        .adapter_single_select_item, viewGroup, false);
                // Each holder owns one listener, and onBindViewHolder rewrites its position.
                itemViewHolder = new ItemViewHolder(view, new PositionOnClickListener());
                break;

            default:
                break;
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ItemViewHolder) {
            String entity = data.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

            // A null or empty string is shown as empty text.
            if (!TextUtils.isEmpty(entity)) {
                itemViewHolder.itemName.setText(entity);
            } else {
                itemViewHolder.itemName.setText("");
            }

            // Both branches set the state, because a recycled holder keeps its last checked value.
            // For example, after setSelectedItem("B") the row showing "A" rebinds and goes from
            // checked to unchecked.
            if (selectedItem != null && selectedItem.equals(entity)) {
                itemViewHolder.itemTag.setChecked(true);
            } else {
                itemViewHolder.itemTag.setChecked(false);
            }

            // The stored index decides which string onClick reads, so it must match the position
            // just bound.
            itemViewHolder.onClickListener.setPosition(position);
        }
    }

    /**
     * Static, so it cannot reach the adapter's fields; the position listener is passed in instead.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        PositionOnClickListener onClickListener;

        View root;
        CheckBox itemTag;
        TextView itemName;

        ItemViewHolder(View itemView, PositionOnClickListener onClickListener) {
            super(itemView);
            // The view is not attached yet, so this is itemView itself and the whole row is the
            // click target.
            root = itemView.getRootView();
            itemTag = (CheckBox) itemView.findViewById(R.id.cb_item_tag);
            itemName = (TextView) itemView.findViewById(R.id.tv_item_name);
            this.onClickListener = onClickListener;
            setListener();
        }

        public void setListener(){
            root.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 获取选中项
     */
    public String getSelectedItem() {
        return selectedItem;
    }

    /**
     * 设置选中项
     */
    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;

        // A full refresh is needed because the adapter does not track which positions held the old
        // and new selection.
        notifyDataSetChanged();
    }

    class PositionOnClickListener implements View.OnClickListener {

        int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String entity = data.get(position);
            // callback is used without a null check, so a non-null callback must be given to the
            // constructor.
            callback.onItemClickCallback(entity, v);
        }
    }
}
