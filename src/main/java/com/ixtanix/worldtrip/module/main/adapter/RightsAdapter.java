/*
 * Renders each string as one chip label in the rights list. VisaProductListAdapter builds one of
 * these per visa row from the product's tags.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class RightsAdapter extends BaseAdapter<String> {

    public RightsAdapter(List<String> data) {
        super(R.layout.adapter_right,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String beanRights) {
        baseViewHolder.setText(R.id.tv_rights,beanRights);
    }
}
