/*
 * Binds each VisaIndexProduct to an image cell, loading its show-image URL into iv_category with
 * the "index" image config.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.VisaIndexProduct;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;

import java.util.List;

public class CategoryAdapter extends BaseAdapter<VisaIndexProduct> {

    public CategoryAdapter(List<VisaIndexProduct> data) {
        super(R.layout.adapter_category, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VisaIndexProduct item) {
        // Only the image is bound, so the rest of adapter_category keeps what the layout defines.
        ImageUtils.get().showImage(mContext, item.getShowImgUrl(), (ImageView) helper.getView(R.id.iv_category), ConfigBuilder.getWithType("index"));
    }
}
