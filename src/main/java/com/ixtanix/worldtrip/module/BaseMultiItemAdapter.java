/*
 * A base for adapters that show several view types. The item type T must implement
 * MultiItemEntity, so each item reports its own view type. The single constructor only passes the
 * data list to BaseMultiItemQuickAdapter.
 */
package com.ixtanix.worldtrip.module;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public BaseMultiItemAdapter(List<T> data) {
        super(data);
    }

}
