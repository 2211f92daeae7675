/*
 * Binds each order to a list row showing the product image, order number, status, title, quantity
 * and formatted total price, plus up to two action buttons. The buttons come from the order's
 * label list: convert scans it for labels containing either literal, shows the matching view with
 * that label as its caption, and registers both views for child clicks so the host decides what a
 * tap does.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.MyOrder;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.DigitUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter<MyOrder> {
    public MyOrderAdapter(@Nullable List<MyOrder> data) {
        super(R.layout.adapter_my_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrder item) {
        boolean showRefundBtn = false;
        boolean showCommentBtn = false;
        List<String> buttons = item.getButtons();
        int btnPositionRefund = 0, btnPositionComment = 0;
        // A null or empty label list leaves both buttons hidden. A later match overwrites an
        // earlier index, so with two refund-like labels the second one's text is shown. A label
        // containing both literals counts only for the refund button because of the else-if.
        if (buttons != null && buttons.size() > 0) {
            for (int i = 0; i < buttons.size(); i++) {
                String btnName = buttons.get(i);
                if (btnName.contains("退款")) {
                    showRefundBtn = true;
                    btnPositionRefund = i;
                } else if (btnName.contains("评价")) {
                    showCommentBtn = true;
                    btnPositionComment = i;
                }
            }
        }
        ImageUtils.get().showImage(mContext, item.getImage(), (ImageView) helper.getView(R.id.image_product), ConfigBuilder.getWithType("list"));
        helper.setText(R.id.text_order_number, item.getOrderId())
                .setText(R.id.text_status, item.getStatus())
                .setText(R.id.text_product_name, item.getTitle())
                .setText(R.id.text_num, mContext.getString(R.string.x_count, String.valueOf(item.getNum())))
                .setText(R.id.tv_pay, mContext.getString(R.string.price, DigitUtils.handlePrice(Double.parseDouble(item.getTotalPrice()))))
                .setVisible(R.id.text_comment_now, showCommentBtn)
                .setVisible(R.id.text_apply_refund, showRefundBtn)
                .setText(R.id.text_apply_refund, showRefundBtn ? (buttons.size() > 0 ? buttons.get(btnPositionRefund) : "") : "")
                .setText(R.id.text_comment_now, showCommentBtn ? (buttons.size() > 0 ? buttons.get(btnPositionComment) : "") : "")
                .addOnClickListener(R.id.text_apply_refund)
                .addOnClickListener(R.id.text_comment_now);
    }
}
