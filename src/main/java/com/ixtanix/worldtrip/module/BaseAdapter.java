/*
 * A generic base for single-layout list adapters. It fixes the view holder type to BaseViewHolder,
 * so subclasses only choose the item type K. Each constructor passes its arguments straight to
 * BaseQuickAdapter.
 */
package com.ixtanix.worldtrip.module;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseAdapter<K> extends BaseQuickAdapter<K, BaseViewHolder> {

    public BaseAdapter(int layoutResId, List<K> data) {
        super(layoutResId, data);
    }

    public BaseAdapter(List<K> data) {
        super(data);
    }

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }
}
