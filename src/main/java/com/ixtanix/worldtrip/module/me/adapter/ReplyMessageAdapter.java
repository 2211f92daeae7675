/*
 * Shows reply messages as a two-type chat list. Type 4 rows use adapter_message_text_item with a
 * fixed customer-service portrait. Type 5 rows use adapter_message_client_item. Both bind content
 * and time, and show the time only when the item asks for it. Null content or time becomes an
 * empty string.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ReplyMessage;

import java.util.List;

public class ReplyMessageAdapter extends BaseMessageAdapter<ReplyMessage, BaseViewHolder> {

    public ReplyMessageAdapter(@Nullable List<ReplyMessage> data, boolean reverselayout) {
        super(data, reverselayout);
        addItemType(5, R.layout.adapter_message_client_item);
        addItemType(4, R.layout.adapter_message_text_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReplyMessage item) {
        switch (item.getItemType()) {
            case 4:
                // Only type 4 sets a portrait; type 5 keeps whatever its layout supplies.
                helper.setImageResource(R.id.image_portrait, R.drawable.message_customer_service);
                helper.setText(R.id.text_content, item.getContent() == null ? "" : item.getContent());
                helper.setText(R.id.text_time, item.getCreateTime() == null ? "" : item.getCreateTime());
                if (item.isShowTime()) {
                    helper.setVisible(R.id.text_time, true);
                } else {
                    helper.setVisible(R.id.text_time, false);
                }
                break;
            // Any item type other than 4 or 5 falls through the switch untouched, leaving the
            // recycled view's old content.
            case 5:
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
