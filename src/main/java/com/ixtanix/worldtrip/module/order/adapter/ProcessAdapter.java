/*
 * Shows each process step with its name, a finished or waiting icon, and optional notification and
 * message labels. Each of these comes from a "Y"/other flag on the item. The row at position 0
 * uses a different connector line drawable from the later rows.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Process;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class ProcessAdapter extends BaseAdapter<Process> {

    public ProcessAdapter(List<Process> data) {
        super(R.layout.adapter_process, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Process item) {
        // Only an exact "Y" counts as true. equals is called on each getter's result, so these
        // flags must be non-null.
        boolean showFinished = item.getIsFinished().equals("Y");
        boolean showNotification = item.getIsSendNotification().equals("Y");
        boolean showSendMsg = item.getIsSendMessage().equals("Y");


        // Both labels' text is set to empty when hidden, so a recycled row does not keep an
        // earlier label.
        helper.setText(R.id.text_name, item.getProgress())
                .setImageResource(R.id.iv_line, helper.getLayoutPosition() == 0 ? R.drawable.process_line : R.drawable.process_line2)
                .setImageResource(R.id.iv_status, showFinished ? R.drawable.process_complete : R.drawable.process_wait)
                .setVisible(R.id.tv_notification, showNotification)
                .setVisible(R.id.tv_message, showSendMsg)
                .setText(R.id.tv_notification, showNotification ? mContext.getString(R.string.app_intenal_status) : "")
                .setText(R.id.tv_message, showSendMsg ? mContext.getString(R.string.message_notification) : "");
    }
}
