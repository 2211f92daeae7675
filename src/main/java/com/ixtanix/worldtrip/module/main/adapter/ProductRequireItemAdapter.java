/*
 * Binds requirement items as a name with a tag that marks required entries.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ProductRequireItem;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class ProductRequireItemAdapter extends BaseAdapter<ProductRequireItem> {

    public ProductRequireItemAdapter(List<ProductRequireItem> data) {
        super(R.layout.adapter_product_require_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductRequireItem item) {
        // The tag shows only when getRequired is exactly "Y"; null, "y" or any other value hides
        // it.
        helper.setText(R.id.text_name, item.getItem())
        .setVisible(R.id.text_tag, "Y".equals(item.getRequired()));
    }
}
