/*
 * Binds each ProductTag to a row of the tag list. The row shows an optional name, an included or
 * excluded marker image picked from the include flag, and a logo loaded through ImageUtils.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ProductTag;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;

import java.util.List;

public class ProductTagMoreListAdapter extends BaseAdapter<ProductTag> {
  public ProductTagMoreListAdapter(List<ProductTag> data) {
    super(R.layout.adapter_product_tag_more_list, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, ProductTag item) {
    boolean isShowName = !TextUtils.isEmpty(item.getName());
    // Only the exact string "Y" counts as included. Null, lowercase or any other value selects the
    // excluded image.
    boolean tag = "Y".equals(item.getIsInclude());

    helper.setVisible(R.id.text_name, isShowName)
            .setImageResource(
                    R.id.image_tag,
            tag ? R.drawable.plan_project_r : R.drawable.plan_project_x);

    // The name text is set only when it will be visible. An empty or null name just hides the
    // view.
    if (isShowName) {
      helper.setText(R.id.text_name, item.getName());
    }
    ImageUtils.get().showImage(mContext, item.getLogoPic(), (ImageView) helper.getView(R.id.image_icon));
  }
}
