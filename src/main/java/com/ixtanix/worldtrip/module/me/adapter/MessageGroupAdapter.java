/*
 * Shows message-group rows, one per item, in a shared layout. The item type number picks the icon,
 * the title string and the group class the item is cast to. Reply and visa groups show their last
 * record's content, push groups show its title, and all three show its creation time. A missing
 * last record leaves both texts blank. Each holder creates one badge on the icon container;
 * convert shows it as a dot when the group's unread flag is "Y" and hides it otherwise.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.PushMessageGroupItem;
import com.ixtanix.worldtrip.model.entity.ReplyMessageGroupItem;
import com.ixtanix.worldtrip.model.entity.VisaMessageGroupItem;
import com.ixtanix.worldtrip.module.BaseMultiItemAdapter;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MessageGroupAdapter extends BaseMultiItemAdapter<MultiItemEntity, BaseViewHolder> {

    public MessageGroupAdapter(List<MultiItemEntity> data) {
        super(data);
        // 3: push, 2: reply, 1: visa
        addItemType(3, R.layout.adapter_message_group);
        addItemType(2, R.layout.adapter_message_group);
        addItemType(1, R.layout.adapter_message_group);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        View view = getItemView(layoutResId, parent);
        return new GroupViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Each item must be of the class matching its type: 2 ReplyMessageGroupItem, 1
        // VisaMessageGroupItem, 3 PushMessageGroupItem. A mismatch throws ClassCastException, and
        // any other type number binds nothing.
        switch (item.getItemType()) {
            case 2:
                ReplyMessageGroupItem replyMessageGroupItem = (ReplyMessageGroupItem)item;
                helper.setImageResource(R.id.image_icon, R.drawable.message_customer_service);
                helper.setText(R.id.text_title, R.string.reply_message);
                helper.setText(R.id.text_content, replyMessageGroupItem.getLastRecord() == null ? "" : replyMessageGroupItem.getLastRecord().getContent());
                helper.setText(R.id.text_time, replyMessageGroupItem.getLastRecord() == null ? "" : replyMessageGroupItem.getLastRecord().getCreateTime());
                // "Y".equals accepts a null flag and treats it as read. A negative badge number
                // shows a dot without a count, and zero hides the badge. Both are set explicitly
                // so that a recycled row does not keep an old dot.
                if ("Y".equals(replyMessageGroupItem.getHasNoReadMessage())) {
                    ((GroupViewHolder)helper).getBadge().setBadgeNumber(-1);
                } else {
                    ((GroupViewHolder)helper).getBadge().setBadgeNumber(0);
                }
                break;
            case 1:
                VisaMessageGroupItem visaMessageGroupItem = (VisaMessageGroupItem)item;
                helper.setImageResource(R.id.image_icon, R.drawable.message_visa_progress);
                helper.setText(R.id.text_title, R.string.visa_message);
                helper.setText(R.id.text_content, visaMessageGroupItem.getLastRecord() == null ? "" : visaMessageGroupItem.getLastRecord().getContent());
                helper.setText(R.id.text_time, visaMessageGroupItem.getLastRecord() == null ? "" : visaMessageGroupItem.getLastRecord().getCreateTime());
                if ("Y".equals(visaMessageGroupItem.getHasNoReadMessage())) {
                    ((GroupViewHolder)helper).getBadge().setBadgeNumber(-1);
                } else {
                    ((GroupViewHolder)helper).getBadge().setBadgeNumber(0);
                }
                break;
            case 3:
                PushMessageGroupItem messageGroupItem = (PushMessageGroupItem)item;
                helper.setImageResource(R.id.image_icon, R.drawable.message_push);
                helper.setText(R.id.text_title, R.string.push_message);
                // Push groups show the record's title where the other groups show its content.
                helper.setText(R.id.text_content, messageGroupItem.getLastRecord() == null ? "" : messageGroupItem.getLastRecord().getTitle());
                helper.setText(R.id.text_time, messageGroupItem.getLastRecord() == null ? "" : messageGroupItem.getLastRecord().getCreateTime());
                if ("Y".equals(messageGroupItem.getHasNoReadMessage())) {
                    ((GroupViewHolder)helper).getBadge().setBadgeNumber(-1);
                } else {
                    ((GroupViewHolder)helper).getBadge().setBadgeNumber(0);
                }
                break;
            default:
                break;
        }
    }

    public class GroupViewHolder extends BaseViewHolder {

        Badge mBadge;

        public GroupViewHolder(View view) {
            super(view);
            // The badge is bound once per holder to the icon container, with no offset or shadow,
            // and starts hidden at zero.
            mBadge = new QBadgeView(view.getContext()).bindTarget(view.findViewById(R.id.layout_image_icon))
                    .setGravityOffset(0, false)
                    .setShowShadow(false)
                    .setBadgeNumber(0);
        }

        public Badge getBadge() {
            return mBadge;
        }
    }

}
