/*
 * Renders product notice groups, each as a title over a nested vertical list of its string values
 * bound by ProductCommonItemAdapter. One spacing decoration instance is shared by every nested
 * list, and a fresh child adapter and layout manager are created each time a row is bound.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.ProductNoticeGroup;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.List;

public class ProductNoticeGroupAdapter extends BaseAdapter<ProductNoticeGroup> {

    /**
     * One instance shared by all nested lists; its identity matters because convert removes it
     * before adding it again.
     */
    private LinearSpaceItemDecoration decoration;

    public ProductNoticeGroupAdapter(List<ProductNoticeGroup> data) {
        super(R.layout.adapter_product_notice_group, data);
        // Converts 8dp to pixels with the application context, so the adapter's own context is not
        // needed at construction time.
        decoration = new LinearSpaceItemDecoration(
                DimenUtils.getPxValueFromDip(CustomApplication.getInstance(), 8f), 1, 2);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductNoticeGroup item) {
        // A group counts as non-empty when it has a name or at least one value; a group with
        // values but no name keeps the title visible with empty text.
        final boolean isNotEmptyGroup = !TextUtils.isEmpty(item.getName()) || (item.getValues() != null && item.getValues().size() > 0);
        helper.setVisible(R.id.text_name, isNotEmptyGroup);

        if (isNotEmptyGroup) {
            helper.setText(R.id.text_name, item.getName());
        }

        // The nested list gets a new adapter and layout manager on every bind, so a recycled row
        // never shows the previous group's values.
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerview_item);
        ProductCommonItemAdapter adapterProductCommonItem = new ProductCommonItemAdapter(item.getValues());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(adapterProductCommonItem);
        recyclerView.setLayoutManager(layoutManager);
        // Removing first keeps a recycled RecyclerView from collecting the same decoration twice,
        // which would double the spacing.
        recyclerView.removeItemDecoration(decoration);
        recyclerView.addItemDecoration(decoration);
        // Nested scrolling is turned off so the inner list scrolls with the outer page instead of
        // on its own.
        recyclerView.setNestedScrollingEnabled(false);
    }
}
