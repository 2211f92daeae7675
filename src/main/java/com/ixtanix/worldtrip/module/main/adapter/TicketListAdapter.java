/*
 * Fills each row of the shared product list layout with a ticket's cover image, title and price,
 * formatted through the R.string.price pattern.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Ticket;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;

import java.util.List;

public class TicketListAdapter extends BaseAdapter<Ticket> {
  public TicketListAdapter(List<Ticket> data) {
    super(R.layout.adapter_product_list, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, Ticket item) {
    ImageUtils.get().showImage(mContext, item.getShowImgUrl(), (ImageView) helper.getView(R.id.image_cover));

    // An empty or null name hides the title. setText still runs afterwards, so the hidden view
    // holds the current item's name rather than a recycled one.
    helper.setVisible(R.id.text_title, !TextUtils.isEmpty(item.getName()))
        .setText(R.id.text_title, item.getName())
        .setText(R.id.text_price, mContext.getString(R.string.price, item.getPrice()));
  }
}
