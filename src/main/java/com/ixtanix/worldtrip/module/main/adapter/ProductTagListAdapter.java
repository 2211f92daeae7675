/*
 * Shows at most four product tags in one grid, each with a logo, a name and an included or
 * not-included mark. With more than four tags the fourth cell becomes a "more" cell using the same
 * layout. processData marks that cell after construction and after each setNewData, and
 * getItemCount caps the rows at four.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ProductTag;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;

import java.util.List;

public class ProductTagListAdapter extends BaseMultiItemQuickAdapter<ProductTag, BaseViewHolder> {

    private final int mMaxCount = 4;

    public ProductTagListAdapter(List<ProductTag> data) {
        super(data);
        // Both types share one layout; type 1 only changes what convert writes into it.
        addItemType(0, R.layout.adapter_product_tag_list);
        addItemType(1, R.layout.adapter_product_tag_list);
        processData(data);
    }

    /**
     * With 5 or more tags, the item at index 3 becomes type 1, so the fourth visible cell reads
     * "more". With exactly 4 tags all stay type 0.
     */
    private void processData(List<ProductTag> data) {
        if (data != null && data.size() > 4) {
            mData.get(3).setItemType(1);
        }
    }

    @Override
    public void setNewData(List<ProductTag> data) {
        // The new list has to be in mData before processData runs, because processData changes
        // mData, not the argument.
        super.setNewData(data);
        processData(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // An empty or null list yields 0; otherwise the count is capped, so 6 tags give 4 rows and
        // 3 tags give 3.
        if (mData == null || mData.size() == count) {
        } else {
            count = mData.size() > 4 ? 4 : mData.size();
        }
        return count;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductTag item) {
        switch (item.getItemType()) {
            case 0:
                ImageUtils.get().showImage(mContext, item.getLogoPic(), (ImageView) helper.getView(R.id.image_icon));
                // The mark uses list_right_ when getIsInclude is exactly "Y" and list_wrong_
                // otherwise; the name is hidden when empty.
                helper.setText(R.id.text_name, item.getName())
                        .setVisible(R.id.text_name, !TextUtils.isEmpty(item.getName()))
                        .setImageResource(R.id.image_tag, "Y".equals(item.getIsInclude()) ? R.drawable.list_right_ : R.drawable.list_wrong_);
                break;
            case 1:
                // The "more" cell replaces the icon with the more drawable and hides the include
                // mark.
                helper.setText(R.id.text_name, R.string.check_more)
                        .setImageResource(R.id.image_icon, R.drawable.list_more)
                        .setVisible(R.id.image_tag, false);
                break;
        }
    }
}
