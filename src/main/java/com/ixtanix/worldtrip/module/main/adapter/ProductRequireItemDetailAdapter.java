/*
 * Binds one requirement item in detail: name, required tag, a "check sample" link and a nested
 * list of remark strings. The sample link is registered as a child-click view so the parent
 * adapter's listener can open the sample image.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.ProductRequireItem;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.List;

public class ProductRequireItemDetailAdapter extends BaseAdapter<ProductRequireItem> {

    private LinearSpaceItemDecoration decoration;

    public ProductRequireItemDetailAdapter(List<ProductRequireItem> data) {
        super(R.layout.adapter_product_require_item_detail, data);
        // 8dp spacing shared by every nested remark list.
        decoration = new LinearSpaceItemDecoration(
                DimenUtils.getPxValueFromDip(CustomApplication.getInstance(), 8f), 1, 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductRequireItem item) {
        boolean showName = !TextUtils.isEmpty(item.getItem());
        boolean showTag = "Y".equals(item.getRequired());
        // The sample link is shown only when the item has a demo_img2 value, since that is the
        // image the preview opens.
        boolean showSampleTips = !TextUtils.isEmpty(item.getDemo_img2());
        List<String> remarks = item.getRemarks();
        boolean showRemarks = remarks != null && remarks.size() > 0;

        // addOnClickListener is what lets the child-click listener in
        // ProductRequireGroupDetailAdapter receive taps on the link.
        helper.setVisible(R.id.text_name, showName).setVisible(R.id.text_tag, showTag)
                .addOnClickListener(R.id.text_check_sample);

        // INVISIBLE rather than GONE, so the link's space in the row is kept when there is no
        // sample.
        helper.getView(R.id.text_check_sample).setVisibility(showSampleTips ? View.VISIBLE : View.INVISIBLE);

        if (showName) {
            helper.setText(R.id.text_name, item.getItem());
        }

        // A null or empty remark list hides the nested list, and it is then left without a new
        // adapter.
        helper.setVisible(R.id.recyclerview_item, showRemarks);
        if (showRemarks) {
            RecyclerView mItemListView = (RecyclerView) helper.getView(R.id.recyclerview_item);
            ProductRequireItemDetailContentAdapter adapterProductRequireItemDetailContent = new ProductRequireItemDetailContentAdapter(remarks);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mItemListView.setAdapter(adapterProductRequireItemDetailContent);
            mItemListView.setLayoutManager(layoutManager);
            mItemListView.removeItemDecoration(decoration);
            mItemListView.addItemDecoration(decoration);
            mItemListView.setNestedScrollingEnabled(false);
        }
    }
}
