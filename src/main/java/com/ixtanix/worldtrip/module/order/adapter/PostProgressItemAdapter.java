/*
 * Lists progress entries, each with a status description and time. The row at layout position 0
 * gets the selected point and green text, and every other row gets the unselected point and grey
 * text.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.PasteVisaPostProgressItem;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class PostProgressItemAdapter extends BaseAdapter<PasteVisaPostProgressItem> {

    public PostProgressItemAdapter(List<PasteVisaPostProgressItem> data) {
        super(R.layout.adapter_post_progress_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PasteVisaPostProgressItem item) {
        // The highlight depends on where the row sits in the layout, not on any field of the item,
        // so whichever entry is first gets it.
        boolean isFirstItem = helper.getLayoutPosition() == 0;

        helper.setImageResource(R.id.iv_point, isFirstItem ? R.drawable.point_selected : R.drawable.point_unselected)
                .setTextColor(R.id.text_content, isFirstItem ? ContextCompat.getColor(mContext, R.color.textGreen) : ContextCompat.getColor(mContext, R.color.textGreyLow))
                .setTextColor(R.id.tv_time, isFirstItem ? ContextCompat.getColor(mContext, R.color.textGreen) : ContextCompat.getColor(mContext, R.color.textGreyLow))
                .setText(R.id.text_content, item.getStatusDesc())
                .setText(R.id.tv_time, item.getStatusTime());
    }
}
