/*
 * Renders each coupon detail string as one text row; CouponAdapter creates it with no data and
 * feeds each coupon's details in through setNewData.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

/**
 * adapter for coupon desc
 */

public class CouponDescAdapter extends BaseAdapter<String> {

    public CouponDescAdapter(List<String> data) {
        super(R.layout.adapter_coupon_desc, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text_desc, item);
    }
}
