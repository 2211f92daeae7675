/*
 * Shows visa progress messages in a single-type list. Type 1 rows display a fixed visa-progress
 * portrait, the content and the creation time, with null text shown as empty. The time is visible
 * only when the item requests it.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.VisaMessage;

import java.util.List;

public class VisaMessageAdapter extends BaseMessageAdapter<VisaMessage, BaseViewHolder> {
    public VisaMessageAdapter(@Nullable List<VisaMessage> data, boolean reverseLayout) {
        super(data, reverseLayout);
        addItemType(1, R.layout.adapter_message_visa_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, VisaMessage item) {
        // Only type 1 is bound. Any other type is registered nowhere here and is skipped by the
        // switch.
        switch (item.getItemType()) {
            case 1:
                helper.setImageResource(R.id.image_portrait, R.drawable.message_visa_progress);
                helper.setText(R.id.text_content, item.getContent() == null ? "" : item.getContent());
                helper.setText(R.id.text_time, item.getCreateTime() == null ? "" : item.getCreateTime());
                if (item.isShowTime()) {
                    helper.setVisible(R.id.text_time, true);
                } else {
                    helper.setVisible(R.id.text_time, false);
                }
                break;
        }
    }
}
