/*
 * Binds each VisaDownload to a row showing its title and traveler name, plus an action button
 * whose icon reflects whether the visa succeeded.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.VisaDownload;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

/**
 * 描述:签证下载adapter
 */
public class VisaDownloadAdapter extends BaseAdapter<VisaDownload> {

    public VisaDownloadAdapter(List<VisaDownload> data) {
        super(R.layout.adapter_visa_download1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VisaDownload item) {
        // 是否成功
        boolean isSuccess = "Y".equals(item.getIsSuccess());
        // Only the exact value "Y" counts as success; anything else, including null, shows the
        // refuse icon, and clicks on the button go to the adapter's child-click listener.
        helper.setText(R.id.text_visa_title, item.getTitle())
                .setText(R.id.text_visa_name, item.getTravelerName())
                .setImageResource(R.id.btn_visa_action, isSuccess ? R.drawable.download : R.drawable.refuse)
                .addOnClickListener(R.id.btn_visa_action);
    }
}
