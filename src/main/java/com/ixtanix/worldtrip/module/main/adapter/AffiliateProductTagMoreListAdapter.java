/*
 * Binds a list of AffiliateProductTag entries with no row limit. Each row shows the category logo,
 * the category name and a mark for whether the tag is included.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.AffiliateProductTag;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;

import java.util.List;

public class AffiliateProductTagMoreListAdapter extends BaseAdapter<AffiliateProductTag> {


    public AffiliateProductTagMoreListAdapter(List<AffiliateProductTag> data) {
        super(R.layout.adapter_product_tag_more_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AffiliateProductTag item) {
        boolean show = item.getCategory() != null && !TextUtils.isEmpty(item.getCategory().getName());
        // A null category sends a null URL to showImage, and the name view stays hidden unless the
        // category has a non-empty name.
        ImageUtils.get().showImage(mContext, item.getCategory() == null ? null : item.getCategory().getLogoPic(), (ImageView) helper.getView(R.id.image_icon));
        // Only the exact string "Y" picks plan_project_r; null or any other value picks
        // plan_project_x.
        helper.setVisible(R.id.text_name, show)
                .setImageResource(R.id.image_tag, "Y".equals(item.getIsInclude()) ? R.drawable.plan_project_r : R.drawable.plan_project_x);

        if (show) helper.setText(R.id.text_name, item.getCategory().getName());
    }
}
