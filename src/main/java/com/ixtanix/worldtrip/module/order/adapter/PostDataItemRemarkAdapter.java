/*
 * Shows each remark string as one line with a bullet dot, hiding the dot when the string is null
 * or empty so that blank pieces from the split show no bullet.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class PostDataItemRemarkAdapter extends BaseAdapter<String> {


    public PostDataItemRemarkAdapter(List<String> data) {
        super(R.layout.adapter_post_data_item_tip, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setVisible(R.id.text_dot, !TextUtils.isEmpty(item))
                .setText(R.id.tv_tip, item);

    }
}
