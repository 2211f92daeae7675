/*
 * Binds each VisaOrder to an order card showing the order-number label chosen by source, the
 * number, state, product title, price, flag image, up to two status buttons and a traveler
 * section. convert fills the fixed views, then refreshTravelers rebuilds the traveler rows inside
 * the member layout, falling back to a plain count when the order lists no travelers.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Applicant;
import com.ixtanix.worldtrip.model.entity.VisaOrder;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;

import java.util.ArrayList;
import java.util.List;

public class VisaOrderAdapter extends BaseQuickAdapter<VisaOrder, BaseViewHolder> {

    public VisaOrderAdapter(List<VisaOrder> data) {
        super(R.layout.adapter_order, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, VisaOrder beanVisaOrder) {
        // The list is read without a null check, so every order must carry one, possibly empty.
        ArrayList<String> statusButton = beanVisaOrder.getStatusButton();
        int size = statusButton.size();
        // Orders whose source is "app" get the app order-number label and any other source gets
        // the other label; one status entry shows only the first button, two show both, and zero
        // or more than two hide both with empty text.
        viewHolder.setText(R.id.tv_order_num_label, beanVisaOrder.getSource().equals("app") ? R.string.order_num : R.string.taobao_sn)
                .setText(R.id.tv_order_number, beanVisaOrder.getTid())
                .setText(R.id.tv_status, beanVisaOrder.getState())
                .setText(R.id.text_product_name, beanVisaOrder.getTitle())
                .setText(R.id.tv_pay, mContext.getString(R.string.price, beanVisaOrder.getPayment()))
                .setVisible(R.id.tv_status_click, size == 2 || size == 1)
                .setVisible(R.id.tv_status_click1, size == 2)
                .setText(R.id.tv_status_click, size == 2 || size == 1 ? statusButton.get(0) : "")
                .setText(R.id.tv_status_click1, size == 2 ? statusButton.get(1) : "")
                .addOnClickListener(R.id.tv_status_click)
                .addOnClickListener(R.id.tv_status_click1);
        ImageUtils.get().showImage(mContext, beanVisaOrder.getFlagImg(), (ImageView) viewHolder.getView(R.id.image_product), ConfigBuilder.getWithType("list"));
        //  团员
        LinearLayout layoutMember = viewHolder.getView(R.id.ll_member);
        TextView tvMember = viewHolder.getView(R.id.tv_member);
        refreshTravelers(layoutMember, tvMember, beanVisaOrder);
    }

    /**
     * Runs on every bind; because holders are recycled, existing child rows are removed first and
     * the list is rebuilt from scratch.
     */
    private void refreshTravelers(LinearLayout layoutMember, TextView textMember, VisaOrder entity) {
        if (entity.getTravelers() != null && entity.getTravelers().size() > 0) {
            textMember.setVisibility(View.GONE);
            if (layoutMember.getChildCount() > 0) {
                layoutMember.removeAllViews();
            }
            int i = 0;
            for (Applicant traveler : entity.getTravelers()) {
                // i counts from one, so it equals the list size only for the last traveler; with
                // three travelers only the third row shows its end line, and the others keep the
                // layout's default.
                i++;
                // Inflated with no parent, so the row gets addView's default layout params rather
                // than its root's layout attributes.
                View v = LayoutInflater.from(mContext).inflate(R.layout.sub_order_member, null);
                TextView textName = v.findViewById(R.id.text_name);
                textName.setText(traveler.getName());
                TextView textPosition = v.findViewById(R.id.tv_position);
                textPosition.setText(traveler.getCrowdType());
                View vEndLine = v.findViewById(R.id.v_end_line);
                if (entity.getTravelers().size() == i) {
                    vEndLine.setVisibility(View.VISIBLE);
                }
                layoutMember.addView(v);
            }
        } else {
            // A recycled holder may still hold rows from an order that had travelers.
            if (layoutMember.getChildCount() > 0) {
                layoutMember.removeAllViews();
            }
            // The count text is set and shown here in place of the traveler list.
            textMember.setVisibility(View.VISIBLE);
            textMember.setText(String.valueOf(entity.getNum()));
        }
    }
}
