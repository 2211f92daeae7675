/*
 * Binds each PasteVisaResultItem in the success layout to a row with the person's name and, when
 * one is given, a portrait loaded from the avatar URL.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.PasteVisaResultItem;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;

import java.util.List;

public class VisaSuccessAdapter extends BaseAdapter<PasteVisaResultItem> {

    public VisaSuccessAdapter(List<PasteVisaResultItem> data) {
        super(R.layout.adapter_visa_success, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PasteVisaResultItem item) {
        // An empty or null URL starts no image load, leaving the portrait view unchanged.
        if (!TextUtils.isEmpty(item.getAvatarUrl())) {
            ImageUtils.get().showImage(mContext, item.getAvatarUrl(), (ImageView) helper.getView(R.id.image_portrait));
        }
        helper.setText(R.id.text_name, item.getName());
    }
}
