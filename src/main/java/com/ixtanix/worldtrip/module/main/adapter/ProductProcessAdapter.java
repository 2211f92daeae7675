/*
 * Renders the steps of a product process, each with a number, an optional title and remark, and a
 * connector line to the next step. The step id is used both as the displayed number and to detect
 * the last step.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ProductProcess;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class ProductProcessAdapter extends BaseAdapter<ProductProcess> {

    public ProductProcessAdapter(List<ProductProcess> data) {
        super(R.layout.adapter_product_process, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductProcess item) {
        final boolean showName = !TextUtils.isEmpty(item.getName());
        final boolean showContent = !TextUtils.isEmpty(item.getRemark());

        // The connector line is hidden when the step id equals the item count; with 3 steps, step
        // "3" has no line. getStepId must be numeric text or Integer.parseInt throws.
        helper.setVisible(R.id.text_title, showName)
                .setVisible(R.id.text_content, showContent)
                .setText(R.id.text_left_num, item.getStepId())
                .setVisible(R.id.view_left_line, Integer.parseInt(item.getStepId()) != getItemCount());

        // Title and content are written only when non-empty; otherwise they stay hidden from the
        // chain above.
        if (showName) {
            helper.setText(R.id.text_title, item.getName());
        }

        if (showContent) {
            helper.setText(R.id.text_content, item.getRemark());
        }
    }
}
