/*
 * Shows at most four inclusion tags of a product, each with a category logo, a name and a tick or
 * cross. When there are more than four, the fourth visible slot becomes a "check more" entry by
 * switching that tag's item type to 1. Both item types share one layout and differ only in how
 * convert fills it.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.AffiliateProductTag;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;

import java.util.List;

public class AffiliateProductTagListAdapter extends BaseMultiItemQuickAdapter<AffiliateProductTag,
        BaseViewHolder> {

    /**
     * 最多显示4个; getItemCount and subData both read this cap.
     */
    private final int mMaxCount = 4;// 最多显示4个

    public AffiliateProductTagListAdapter(List<AffiliateProductTag> data) {
        super(data);
        addItemType(0, R.layout.adapter_product_tag_list);
        addItemType(1, R.layout.adapter_product_tag_list);
        subData(data);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at mMaxCount: 2 tags give 2 rows, 6 tags give 4, and a null or empty
        // list gives 0.
        return mData == null || mData.size() == 0 ? 0 : (mData.size() > mMaxCount ? mMaxCount : mData.size());
    }

    /**
     * Marks the entry at index mMaxCount - 1 on the tag object itself. With 6 tags, the item at
     * index 3 becomes type 1 and indexes 4 and 5 are never shown; exactly 4 tags leave all four as
     * real tags.
     */
    private void subData(List<AffiliateProductTag> data) {
        if (data != null && data.size() > mMaxCount) {
            mData.get(mMaxCount - 1).setItemType(1);// 显示的最后一个
        }
    }


    @Override
    public void setNewData(List<AffiliateProductTag> data) {
        // super.setNewData runs first so that subData marks an entry of the newly set list.
        super.setNewData(data);
        subData(data);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AffiliateProductTag item) {
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.text_name, R.string.check_more)
                        .setImageResource(R.id.image_icon, R.drawable.list_more)
                        .setVisible(R.id.image_tag, false);
                break;
            case 0:
                AffiliateProductTag.BeanTag t = item.getCategory();
                if (t == null) {
                    ImageUtils.get().showImage(mContext, "", (ImageView) helper.getView(R.id.image_icon));
                } else {
                    ImageUtils.get().showImage(mContext, t.getLogoPic(), (ImageView) helper
                            .getView(R.id.image_icon));
                }
                boolean show = t != null && !TextUtils.isEmpty(t.getName());
                helper.setVisible(R.id.text_name, show)
                        .setImageResource(R.id.image_tag, "Y".equals(item.getIsInclude()) ?
                                R.drawable.list_right_ : R.drawable.list_wrong_);

                if (show) helper.setText(R.id.text_name, t.getName());
                break;
            default:
                break;
        }

    }
}
