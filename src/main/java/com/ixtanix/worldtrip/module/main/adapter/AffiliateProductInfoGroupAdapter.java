/*
 * Renders groups of product notes. Each AffiliateProductInfo row shows a title and a nested
 * vertical list of its descriptions, drawn by a new ProductCommonItemAdapter on every bind. One
 * spacing decoration, built in the constructor, is shared by every nested list.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.AffiliateProductInfo;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.List;

public class AffiliateProductInfoGroupAdapter extends BaseAdapter<AffiliateProductInfo> {

    /**
     * Spacing is 8dp converted to pixels through the application instance, so it can be built
     * before any view context exists.
     */
    private LinearSpaceItemDecoration itemDecoration;

    public AffiliateProductInfoGroupAdapter(List<AffiliateProductInfo> data) {
        super(R.layout.adapter_product_notice_group, data);
        itemDecoration = new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(CustomApplication.getInstance(), 8.0F), 1, 2);
    }

    @Override
    protected void convert(BaseViewHolder helper, AffiliateProductInfo item) {
        // The title view stays visible when descriptions exist, even if the title itself is empty.
        boolean show = !TextUtils.isEmpty(item.getTitle()) || (item.getDescriptions() != null && item.getDescriptions().size() > 0);

        helper.setText(R.id.text_name, item.getTitle())
                .setVisible(R.id.text_name, show);


        RecyclerView recyclerView = helper.getView(R.id.recyclerview_item);
        ProductCommonItemAdapter itemListAdapter = new ProductCommonItemAdapter(item.getDescriptions());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        recyclerView.setAdapter(itemListAdapter);
        recyclerView.setLayoutManager(layoutManager);
        // RecyclerView keeps every decoration added to it, so removing the shared instance first
        // stops a recycled row from stacking extra spacing on each rebind.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setNestedScrollingEnabled(false);
    }
}
