/*
 * Renders detailed requirement groups as a title over a nested list of
 * ProductRequireItemDetailAdapter rows separated by a divider drawable. Each nested list gets a
 * child-click listener that opens a full-screen preview of the tapped item's sample image. The
 * listener is remembered in the RecyclerView's tag so a rebind can remove the previous one before
 * adding its own.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.ProductRequireGroup;
import com.ixtanix.worldtrip.model.entity.ProductRequireItem;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.module.common.activity.CommonImagePreviewActivity;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ProductRequireGroupDetailAdapter extends BaseAdapter<ProductRequireGroup> {

    private LinearDividerItemDecoration decoration;

    public ProductRequireGroupDetailAdapter(List<ProductRequireGroup> data) {
        super(R.layout.adapter_product_require_group_detail, data);
        // The divider drawable is loaded through the application's resources and shared by every
        // nested list this adapter binds.
        decoration = new LinearDividerItemDecoration(mContext, 1,
                ResourcesCompat.getDrawable(CustomApplication.getInstance().getResources(), R.drawable.divider_product_require_detail_item, null), 4);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductRequireGroup item) {
        boolean showName = !TextUtils.isEmpty(item.getName());
        // Items show only when the list is non-null and non-empty; otherwise the nested list is
        // hidden and not set up at all.
        boolean showItems = item.getValues() != null && item.getValues().size() > 0;
        helper.setVisible(R.id.text_name, showName).setVisible(R.id.recyclerview_item, showItems);

        if (showName) {
            helper.setText(R.id.text_name, item.getName());
        }

        if (showItems) {
            RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerview_item);
            ProductRequireItemDetailAdapter adapterProductRequireItemDetail = new ProductRequireItemDetailAdapter(item.getValues());
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            recyclerView.setAdapter(adapterProductRequireItemDetail);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.removeItemDecoration(decoration);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setNestedScrollingEnabled(false);
            // The tag, keyed by the list's own view id, holds the listener added on the previous
            // bind; without removing it every rebind would add another one and a single tap would
            // open the preview several times.
            Object oldListener = recyclerView.getTag(R.id.recyclerview_item);
            if (oldListener instanceof RecyclerView.OnItemTouchListener) {
                recyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) oldListener);
            }
            OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {
                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Clicks come from the text_check_sample view that
                    // ProductRequireItemDetailAdapter registers with addOnClickListener.
                    ProductRequireItem requireItem = (ProductRequireItem) adapter.getItem(position);

                    ArrayList<String> images = new ArrayList<>();
                    // The preview gets a one-element list holding getDemo_img2, opened at index 0.
                    images.add(requireItem.getDemo_img2());

                    // mContext is cast to Activity, so this adapter has to be attached inside an
                    // Activity.
                    Intent intent = CommonImagePreviewActivity.getStartIntent((Activity) mContext, true, images, 0);
                    mContext.startActivity(intent);
                }
            };
            recyclerView.setTag(R.id.recyclerview_item, itemChildClickListener);
            recyclerView.addOnItemTouchListener(itemChildClickListener);
        }
    }
}
