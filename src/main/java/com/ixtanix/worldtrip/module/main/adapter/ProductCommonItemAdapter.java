/*
 * Binds a plain list of strings, one per row, into the name text of the common item layout.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class ProductCommonItemAdapter extends BaseAdapter<String> {

    public ProductCommonItemAdapter(List<String> data) {
        super(R.layout.adapter_product_common_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text_name, item);
    }
}
