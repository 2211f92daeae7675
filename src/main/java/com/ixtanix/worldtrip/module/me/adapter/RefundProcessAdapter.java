/*
 * Draws refund progress steps as a vertical timeline: each row shows a title in a fixed dark color
 * and a description, next to a line image chosen by the row's position.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.DimenUtils;

import java.util.List;

public class RefundProcessAdapter extends BaseAdapter<RefundProcess> {
    public RefundProcessAdapter(@Nullable List<RefundProcess> data) {
        super(R.layout.adapter_process, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefundProcess item) {
        helper.setText(R.id.text_name, item.getTitle())
                .setTextColor(R.id.text_name, mContext.getResources().getColor(R.color.black_333333))
                .setText(R.id.tv_notification, item.getDesc())
                .setImageResource(R.id.iv_line, helper.getLayoutPosition() == 0 ? R.drawable.process_line : (helper.getLayoutPosition() == getItemCount() - 1 ? R.drawable.step_point_red : R.drawable.process_line2));
        helper.getView(R.id.iv_line)
                .setPadding(0, helper.getLayoutPosition() == 0 ? DimenUtils.dp2px(mContext, 10) : 0, 0, 0);
    }
}
