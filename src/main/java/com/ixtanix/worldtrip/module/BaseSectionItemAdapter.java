/*
 * A base for sectioned list adapters whose items need setup when their view is created. It
 * overrides view holder creation to give each freshly inflated view to onCreateItem before it is
 * wrapped in a holder. Both header and item views pass through this path.
 */
package com.ixtanix.worldtrip.module;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * sectionItem 部分布局复杂需要重写creatView方法，此处增加扩展性抽象类
 */
public abstract class BaseSectionItemAdapter<T extends SectionEntity, K extends BaseViewHolder>
        extends BaseSectionQuickAdapter<T, K> {

    public BaseSectionItemAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    /**
     * First inflates the view, then runs the subclass hook, then builds the holder from that same
     * view. So any changes made in onCreateItem are in place before binding starts.
     */
    @Override
    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        View view = getItemView(layoutResId, parent);
        onCreateItem(view);
        return createBaseViewHolder(view);
    }

    /**
     * Called once for each view created, not for each bind, so work done here is not repeated when
     * views are recycled.
     */
    public abstract void onCreateItem(View view);

}
