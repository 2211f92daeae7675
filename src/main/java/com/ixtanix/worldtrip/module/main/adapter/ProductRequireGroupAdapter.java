/*
 * Renders product requirement groups as a title over a nested vertical list of ProductRequireItem
 * rows. One spacing decoration is shared by all nested lists, and refreshData replaces the groups
 * while telling the RecyclerView exactly which ranges left and arrived.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.ProductRequireGroup;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.List;

public class ProductRequireGroupAdapter extends BaseAdapter<ProductRequireGroup> {

    private LinearSpaceItemDecoration decoration;

    public ProductRequireGroupAdapter(List<ProductRequireGroup> data) {
        super(R.layout.adapter_product_require_group, data);
        // 8dp spacing converted with the application context, created once and reused by every
        // nested list.
        decoration = new LinearSpaceItemDecoration(
                DimenUtils.getPxValueFromDip(CustomApplication.getInstance(), 8f), 1, 2);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductRequireGroup item) {
        // Unlike the notice groups, only the name decides whether the title shows; a group with
        // items but no name hides the title.
        final boolean isNotEmptyGroup = !TextUtils.isEmpty(item.getName());
        helper.setVisible(R.id.text_name, isNotEmptyGroup);

        if (isNotEmptyGroup) {
            helper.setText(R.id.text_name, item.getName());
        }

        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerview_item);
        // A new child adapter per bind means item.getValues() is shown as it is at bind time.
        ProductRequireItemAdapter adapterProductRequireItem = new ProductRequireItemAdapter(item.getValues());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(adapterProductRequireItem);
        recyclerView.setLayoutManager(layoutManager);
        // Remove-then-add keeps a recycled list from holding the decoration twice.
        recyclerView.removeItemDecoration(decoration);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Order matters: the removal is reported while getItemCount still counts the old list, then
     * the insertion after the swap counts the new one. For 3 old and 5 new groups this reports
     * positions 0 to 3 removed and 0 to 5 inserted.
     */
    public void refreshData(List<ProductRequireGroup> groups) {
        notifyItemRangeRemoved(0, getItemCount());
        mData = groups;
        notifyItemRangeInserted(0, getItemCount());
    }
}
