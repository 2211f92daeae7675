/*
 * Shows the goods offered on the pay-order screen as RecyclerView rows and keeps a per-item
 * purchase count on each RecommendGoods in the list. Each row has two states: a count of zero
 * shows a "not chosen" panel with icon and tip, and a positive count shows name, price-times-count
 * and add/cut buttons. Clicks are not handled here; they are forwarded through AdapterCallback,
 * and the host is expected to change the count and call updateItem so the rows rebind.
 * getPriceCount and getBuyData then read the same list to total and filter the chosen goods.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.RecommendGoods;
import com.ixtanix.worldtrip.module.BaseRecyclerViewAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PayOrderGoodsAdapter extends BaseRecyclerViewAdapter {

    private AdapterCallback mAdapterCallback;
    /**
     * The adapter works on this list in place, so counts changed through updateItem are visible to
     * whoever holds the same list.
     */
    private ArrayList<RecommendGoods> mData;
    /**
     * Set only as a side effect of getPriceCount, so hasBuyGoods reflects the total from the last
     * time the price was computed.
     */
    private boolean mBuyGoods;

    public PayOrderGoodsAdapter(ArrayList<RecommendGoods> data, AdapterCallback adapterCallback) {
        mAdapterCallback = adapterCallback;
        mData = data;
    }

    /**
     * position indexes mData directly; notifyDataSetChanged rebinds every row, so the positions
     * captured by the click listeners are refreshed as well.
     */
    public void updateItem(int position, int newCount) {
        mData.get(position).setNum(newCount);
        notifyDataSetChanged();
    }

    public ArrayList<RecommendGoods> getData() {
        return mData;
    }

    /**
     * Only swaps the reference; nothing is notified here, so the caller has to trigger a refresh
     * for the rows to change.
     */
    public void setData(ArrayList<RecommendGoods> data) {
        mData = data;
    }

    /**
     * Builds a new list of the items whose count is above zero, keeping their original order; the
     * items themselves are shared with mData.
     */
    public ArrayList<RecommendGoods> getBuyData() {
        ArrayList<RecommendGoods> data = new ArrayList<>();
        for (RecommendGoods item : mData) {
            if (item.getNum() > 0) {
                data.add(item);
            }
        }
        return data;
    }

    /**
     * Sums price times count over every item; for example prices "12.5" with count 2 and "3" with
     * count 0 give 25.0. Each price string goes through Double.parseDouble, so a non-numeric price
     * throws NumberFormatException.
     */
    public double getPriceCount() {
        double price = 0;
        for (RecommendGoods item : mData) {
            price += Double.parseDouble(item.getPrice()) * (double) item.getNum();
        }
        // A zero total marks that nothing is bought, which is what hasBuyGoods later reports.
        setBuyGoods(price != 0);
        return price;
    }

    public void setBuyGoods(boolean buyGoods) {
        mBuyGoods = buyGoods;
    }

    public boolean hasBuyGoods() {
        return mBuyGoods;
    }

    @Override
    public List getAdapterData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pay_order_goods, parent, false);
        return new ItemViewHolder(view, mAdapterCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        RecommendGoods bean = mData.get(position);
        viewHolder.bindData(bean, position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty so the RecyclerView can lay out before data arrives.
        return mData == null ? 0 : mData.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private AdapterCallback mCallback;

        private LinearLayout mLayoutBeforeChoose;
        private ImageView mImageIcon;
        private TextView mTextTips;
        private LinearLayout mLayoutAfterChoose;
        private TextView mTextProductName;
        private TextView mTextPriceXNum;
        private TextView mTextBuyCount;
        private ImageButton mBtnAdd;
        private ImageButton mBtnCut;

        public ItemViewHolder(View itemView, AdapterCallback adapterCallback) {
            super(itemView);
            mCallback = adapterCallback;
            mLayoutBeforeChoose = (LinearLayout) itemView.findViewById(R.id.layout_before_choose);
            mImageIcon = (ImageView) itemView.findViewById(R.id.image_product_icon);
            mTextTips = (TextView) itemView.findViewById(R.id.text_tips);
            mLayoutAfterChoose = (LinearLayout) itemView.findViewById(R.id.layout_after_choose);
            mTextProductName = (TextView) itemView.findViewById(R.id.text_product_name);
            mTextPriceXNum = (TextView) itemView.findViewById(R.id.text_price_x_num);
            mTextBuyCount = (TextView) itemView.findViewById(R.id.text_buy_count);
            mBtnAdd = (ImageButton) itemView.findViewById(R.id.btn_add);
            mBtnCut = (ImageButton) itemView.findViewById(R.id.btn_cut);
        }

        /**
         * The count decides the layout: 0 shows the before-choose panel, any other value shows the
         * after-choose panel. Listeners are set again on every bind, so a recycled holder always
         * reports the current item and position.
         */
        public void bindData(final RecommendGoods beanRecommendGoods, final int position) {
            if (beanRecommendGoods.getNum() == 0) {
                mLayoutBeforeChoose.setVisibility(View.VISIBLE);
                mLayoutAfterChoose.setVisibility(View.GONE);

                mTextTips.setText(beanRecommendGoods.getNoText());
                ImageUtils.get().showImage(mImageIcon.getContext(),
                        beanRecommendGoods.getIconUrl(), mImageIcon);

                mLayoutBeforeChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.onBeforeLayoutClick(v, beanRecommendGoods, position);
                    }
                });
            } else {
                mLayoutBeforeChoose.setVisibility(View.GONE);
                mLayoutAfterChoose.setVisibility(View.VISIBLE);

                mTextProductName.setText(beanRecommendGoods.getName());
                // Formats the price string and the count into the bracketed price-times-count text
                // resource.
                mTextPriceXNum.setText(mTextPriceXNum.getContext().getString(R.string.brackets_price_x,
                        beanRecommendGoods.getPrice(), String.valueOf(beanRecommendGoods.getNum())));
                mTextBuyCount.setText(String.valueOf(beanRecommendGoods.getNum()));
                mBtnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the outer adapter's callback, which is the same object handed to
                        // this holder as mCallback.
                        mAdapterCallback.onAdd(v, beanRecommendGoods, position);
                    }
                });
                mBtnCut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapterCallback.onCut(v, beanRecommendGoods, position);
                    }
                });
            }
        }
    }

    /**
     * Implemented by the host screen; each method receives the clicked view, the item and its
     * adapter position so the host can call updateItem.
     */
    public interface AdapterCallback {
        void onBeforeLayoutClick(View view, RecommendGoods parent, int position);

        void onAdd(View layout, RecommendGoods beanRecommendGoods, int position);

        void onCut(View layout, RecommendGoods beanRecommendGoods, int position);
    }
}
