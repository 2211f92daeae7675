/*
 * Shows each extra order-detail entry as a plain name/value text row in the
 * adapter_my_order_detail_extra layout. Neither value is formatted, and a null value goes straight
 * to the text view.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.OrderDetailExtraData;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class OrderExtraAdapter extends BaseAdapter<OrderDetailExtraData> {
    public OrderExtraAdapter(@Nullable List<OrderDetailExtraData> data) {
        super(R.layout.adapter_my_order_detail_extra, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailExtraData item) {
        helper.setText(R.id.text_name, item.getName())
                .setText(R.id.text_value, item.getValue());
    }
}
