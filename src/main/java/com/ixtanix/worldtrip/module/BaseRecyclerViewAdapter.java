/*
 * A RecyclerView adapter base that leaves the data list to subclasses and adds safe-position
 * removal. removeItem changes the list first, then sends the matching change notices.
 */
package com.ixtanix.worldtrip.module;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract List getAdapterData();

    /**
     * 删除单个条目，并刷新其后的条目位置
     *
     * @param index 要删除的条目下标
     */
    public void removeItem(int index) {
        // List.remove throws if index is outside the list, before any notify call runs.
        getAdapterData().remove(index);
        notifyItemRemoved(index);
        // 设置notifyItemRangeChanged后，数组下标错位问题解决
        if (index != getAdapterData().size()) {
            notifyItemRangeChanged(index, getAdapterData().size() - index);
        }
    }
}
