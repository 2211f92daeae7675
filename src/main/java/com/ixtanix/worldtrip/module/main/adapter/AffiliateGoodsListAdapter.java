/*
 * Binds AffiliateProduct entries to product-list rows. Each row shows a cover image loaded with
 * the "list" image config, the name and the current price. When the original price differs from
 * the current one, it also shows that original price, struck through.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.AffiliateProduct;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;

import java.util.List;

public class AffiliateGoodsListAdapter extends BaseAdapter<AffiliateProduct> {


    public AffiliateGoodsListAdapter(List<AffiliateProduct> data) {
        super(R.layout.adapter_product_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AffiliateProduct item) {
        ImageUtils.get().showImage(mContext, item.getImageUrl(), (ImageView) helper.getView(R.id.image_cover), ConfigBuilder.getWithType("list"));

        // init is true only when an original price is present and not equal to the current one,
        // e.g. price "99" with initPrice "129"; an empty or equal initPrice leaves the
        // original-price view hidden.
        boolean init = !TextUtils.isEmpty(item.getInitPrice()) && !item.getPrice().equals(item.getInitPrice());
        helper.setText(R.id.text_title, item.getName())
                .setVisible(R.id.text_title, item.getName() != null)
                .setVisible(R.id.text_init_price, init)
                .setText(R.id.text_price, mContext.getString(R.string.price, String
                        .valueOf(item.getPrice())))
                .setText(R.id.text_init_price, mContext.getString(R
                        .string.price, String.valueOf(item.getInitPrice())));

        // Strike-through and anti-aliasing replace the TextView's paint flags in one assignment,
        // so the original price reads as crossed out.
        if (init) {
            TextView textView = helper.getView(R.id.text_init_price);
            textView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

    }
}
