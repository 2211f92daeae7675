/*
 * Binds each WifiCard into the shared product list layout: cover image, a name shown only when
 * non-empty, and the price.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.WifiCard;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;

import java.util.List;

public class WifiCardListAdapter extends BaseAdapter<WifiCard> {
  public WifiCardListAdapter(List<WifiCard> data) {
    super(R.layout.adapter_product_list, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, WifiCard item) {
    ImageUtils.get().showImage(mContext, item.getShowImgUrl(), (ImageView) helper.getView(R.id.image_cover));

    boolean isShowName = !TextUtils.isEmpty(item.getName());
    helper.setVisible(R.id.text_name, isShowName);
    if (isShowName) {
      helper.setText(R.id.text_name, item.getName());
    }
    // text_price gets the bare price string. text_init_price gets it formatted through
    // R.string.price; both come from getPrice.
    helper.setText(R.id.text_price,
            String.valueOf(item.getPrice()))
            .setText(R.id.text_init_price, mContext.getString(R.string.price,
                    String.valueOf(item.getPrice())));
    // The init-price view is given strike-through flags and then cleared, so after this bind it
    // shows no text.
    TextView textView = helper.getView(R.id.text_init_price);
    textView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    textView.setText("");
  }
}
