/*
 * Shows a list of reasons as plain strings, one row each using adapter_no_pass_tips.
 */
package com.ixtanix.worldtrip.module.common.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

/**
 * 证件照未通过的原因列表，每条原因一行
 */

public class NoPassTipsAdapter extends BaseAdapter<String> {

    public NoPassTipsAdapter(List<String> data) {
        super(R.layout.adapter_no_pass_tips, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each string is written as is into text_tips; BaseAdapter binds one call per item of the
        // list passed in.
        helper.setText(R.id.text_tips, item);
    }
}
