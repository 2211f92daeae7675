/*
 * Lists recommended goods in the payment dialog, each row showing the name, the unit price with
 * its quantity, and the line total.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.RecommendGoods;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.DigitUtils;

import java.util.List;

public class PayDialogGoodsAdapter extends BaseAdapter<RecommendGoods> {


    public PayDialogGoodsAdapter(List<RecommendGoods> data) {
        super(R.layout.adapter_pay_dialog_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendGoods item) {
        // The total is num times the price string parsed as a double, e.g. "12.5" and 2 give 25.0,
        // before handlePrice formats it; a non-numeric price makes parseDouble throw
        // NumberFormatException.
        helper.setText(R.id.text_product_name, item.getName())
                .setText(R.id.text_unit_price_num, mContext.getString(R.string.brackets_price_x, item.getPrice(), String.valueOf(item.getNum())))
                .setText(R.id.text_product_price_count, mContext.getString(R.string.rmb_format, DigitUtils.handlePrice(item.getNum() * Double.parseDouble(item.getPrice()))));
    }
}
