/*
 * Fills the same adapter_pay_dialog_goods row layout from PriceDetail.Item entries, showing the
 * title, the unit price with its quantity, and the line total.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.PriceDetail;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.DigitUtils;

import java.util.List;

public class PayDialogGoodsAdapterNew extends BaseAdapter<PriceDetail.Item> {


    public PayDialogGoodsAdapterNew(List<PriceDetail.Item> data) {
        super(R.layout.adapter_pay_dialog_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PriceDetail.Item item) {
        // The price is already numeric here, so the total is a plain product, e.g. price 30 and
        // num 3 give 90 for handlePrice. Price and num both go through String.valueOf for the
        // bracketed text.
        helper.setText(R.id.text_product_name, item.getTitle())
                .setText(R.id.text_unit_price_num, mContext.getString(R.string.brackets_price_x, String
                        .valueOf(item.getPrice()), String.valueOf(item.getNum())))
                .setText(R.id.text_product_price_count, mContext.getString(R.string
                        .rmb_format, DigitUtils.handlePrice(item.getNum() * item
                        .getPrice())));
    }
}
