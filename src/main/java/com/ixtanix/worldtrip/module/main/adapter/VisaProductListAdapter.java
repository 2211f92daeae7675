/*
 * Binds each visa product row: title, current price, processing time, and two nested chip lists
 * for the product's tags and item categories. The original price is shown struck through only when
 * it differs from the current price. Each bind builds fresh ChipsLayoutManagers and adapters for
 * both inner RecyclerViews, so the nested lists always match the item being bound.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.VisaProduct;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class VisaProductListAdapter extends BaseAdapter<VisaProduct> {
  public VisaProductListAdapter(List<VisaProduct> data) {
    super(R.layout.adapter_visa_product_list,data);
  }

  @Override
  protected void convert(BaseViewHolder viewHolder, VisaProduct beanVisaProduct) {
    boolean visibility = false;
    // equals is called on the initial price, so it must be non-null. Equal prices keep the
    // original-price line hidden.
    if (!beanVisaProduct.getInitPrice().equals(beanVisaProduct.getPrice())){
      visibility = true;
    }
    viewHolder.setText(R.id.text_name,beanVisaProduct.getTitle())
        .setVisible(R.id.tv_init_price,visibility)
        .setText(R.id.tv_init_price,mContext.getString(R.string.price,beanVisaProduct.getInitPrice()))
        .setText(R.id.text_price,mContext.getString(R.string.price,beanVisaProduct.getPrice()))
        .setText(R.id.tv_result_time,beanVisaProduct.getForLongTime());

    // Strike-through marks the original price as superseded. setPaintFlags replaces the view's
    // whole flag set with exactly these two flags.
    if (visibility){
      TextView tvInitPrice = viewHolder.getView(R.id.tv_init_price);
      tvInitPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    RecyclerView recyclerViewProductRights = viewHolder.getView(R.id.rv_rights);
    ChipsLayoutManager chipsLayoutManagerRights = ChipsLayoutManager.newBuilder(mContext)
            .setChildGravity(Gravity.LEFT)
            //whether RecyclerView can scroll. TRUE by default
            .setScrollingEnabled(false)
            .setOrientation(ChipsLayoutManager.HORIZONTAL)
            .build();
    recyclerViewProductRights.setLayoutManager(chipsLayoutManagerRights);
    // Turning off nested scrolling, together with the layout manager's disabled scrolling, keeps
    // the chip list from scrolling by itself inside the outer row.
    recyclerViewProductRights.setNestedScrollingEnabled(false);
    RightsAdapter rightsAdapter = new RightsAdapter(beanVisaProduct.getTags());
    recyclerViewProductRights.setAdapter(rightsAdapter);


    RecyclerView recyclerViewProductAdvantage = viewHolder.getView(R.id.rv_advantage);
    ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(mContext)
            .setChildGravity(Gravity.LEFT)
            //whether RecyclerView can scroll. TRUE by default
            .setScrollingEnabled(false)
            .setOrientation(ChipsLayoutManager.HORIZONTAL)
            .build();
    recyclerViewProductAdvantage.setLayoutManager(chipsLayoutManager);
    recyclerViewProductAdvantage.setNestedScrollingEnabled(false);
    // Same chip setup as the rights list, filled from the item categories.
    AdvantageAdapter advantageAdapter = new AdvantageAdapter(beanVisaProduct.getItemCategories());
    recyclerViewProductAdvantage.setAdapter(advantageAdapter);
  }
}
