/*
 * Binds each VisaProductTag to a row of adapter_advantage, showing its name beside a tick or cross
 * icon.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.VisaProductTag;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class AdvantageAdapter extends BaseAdapter<VisaProductTag> {

    public AdvantageAdapter(List<VisaProductTag> data) {
        super(R.layout.adapter_advantage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VisaProductTag item) {
        // Only the exact string "Y" picks the list_right icon; any other value, including
        // lowercase "y", gets list_wrong.
        helper.setText(R.id.text_content, item.getName())
                .setImageResource(R.id.iv_flag, item.getIsInclude().equals("Y") ? R.drawable.list_right : R.drawable.list_wrong);
    }
}
