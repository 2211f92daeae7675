/*
 * Binds a list of remark strings into single text rows.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class ProductRequireItemDetailContentAdapter extends BaseAdapter<String> {

    public ProductRequireItemDetailContentAdapter(List<String> data) {
        super(R.layout.adapter_product_require_item_detail_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // A null entry is shown as empty text.
        helper.setText(R.id.text_name, item == null ? "" : item);
    }
}
