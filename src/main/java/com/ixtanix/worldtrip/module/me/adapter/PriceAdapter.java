/*
 * Lists price items as rows that pair a name with its price. The price is turned into text with
 * String.valueOf and placed into the shared price string resource, so no rounding or digit
 * formatting happens here.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.PriceData;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class PriceAdapter extends BaseAdapter<PriceData.BeanPriceItem> {
    public PriceAdapter(@Nullable List<PriceData.BeanPriceItem> data) {
        super(R.layout.adapter_price_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PriceData.BeanPriceItem item) {
        helper.setText(R.id.text_unit_price_num, item.getName())
                .setText(R.id.text_unit_price, mContext.getString(R.string.price, String.valueOf(item.getPrice())));
    }
}
