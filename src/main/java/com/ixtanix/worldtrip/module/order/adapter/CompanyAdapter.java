/*
 * Shows each Company as an adapter_company row that displays only its name.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Company;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class CompanyAdapter extends BaseAdapter<Company> {
    public CompanyAdapter(List<Company> data) {
        super(R.layout.adapter_company, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Company item) {
        // Only the name is bound, and this row registers no child click ids.
        helper.setText(R.id.text_name, item.getName());
    }
}
