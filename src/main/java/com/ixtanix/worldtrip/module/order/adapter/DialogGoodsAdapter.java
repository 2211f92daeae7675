/*
 * Lists RecommendGoods with a quantity stepper and keeps two optional external views in step with
 * the quantities. Each ItemViewHolder shows a buy button while the count is zero and the stepper
 * otherwise. Add and cut taps read the shown count and call updateItem, which stores the new
 * count, rebinds the rows and refreshes the action-button text and the total-price view. Buy taps
 * go to AdapterCallback instead. hasGoods and getBuyData read the same counts to report what is
 * being bought.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.RecommendGoods;
import com.ixtanix.worldtrip.module.BaseRecyclerViewAdapter;
import com.ixtanix.worldtrip.util.DigitUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogGoodsAdapter extends BaseRecyclerViewAdapter {
    /**
     * getItemCount treats a null list as zero rows.
     */
    private List<RecommendGoods> mGoods;
    private AdapterCallback mCallback;
    /**
     * These optional views sit outside the list, and updateItem refreshes each one only when it
     * has been set.
     */
    private TextView mPriceView;
    private TextView mUpdateView;

    public void setPriceView(TextView priceView) {
        mPriceView = priceView;
    }

    public void setUpdateView(TextView updateView) {
        mUpdateView = updateView;
    }

    public void setCallback(AdapterCallback callback) {
        mCallback = callback;
    }

    public DialogGoodsAdapter(List<RecommendGoods> goods, AdapterCallback callback) {
        mGoods = goods;
        mCallback = callback;
    }

    public void setData(List<RecommendGoods> data){
        this.mGoods = data;
        notifyDataSetChanged();
    }

    /**
     * Called from the stepper buttons. For example, count 2 plus an add tap gives newNum 3.
     * notifyDataSetChanged rebinds all rows, so the buy button and the stepper swap visibility
     * when a count crosses zero. The update view reads pay_right_now while any count is non-zero,
     * and know otherwise.
     */
    public void updateItem(int position,int newNum){
        mGoods.get(position).setNum(newNum);
        notifyDataSetChanged();
        if(mUpdateView != null){
            mUpdateView.setText(hasGoods()?R.string.pay_right_now:R.string.know);
        }
        if(mPriceView != null ){
             float priceCount = getCountPrice();
            Context context = mPriceView.getContext();
            // The total is green when non-zero and grey at zero. DigitUtils.handlePrice formats it
            // before it is placed into the price string.
            mPriceView.setTextColor(priceCount!=0f?context.getResources().getColor(R.color.green_00b83d):context.getResources().getColor(R.color.grey_737373));
            mPriceView.setText( context.getString(R.string.price,DigitUtils.handlePrice(priceCount)));
        }
    }

    /**
     * Sums count times price, parsing each price string with Float.valueOf. For example, counts 2
     * and 1 at prices "10.5" and "3" give 21 + 3 = 24.0.
     */
    private float getCountPrice() {
        float count = 0f;

        for(RecommendGoods goods:mGoods){
            count +=(float)goods.getNum()* Float.valueOf(goods.getPrice());
        }

        return count;
    }

    /**
     * Stops at the first non-zero count. An empty list gives false.
     */
    public boolean hasGoods(){
        boolean result = false;
        for(RecommendGoods good:mGoods){
            if(good.getNum()!=0){
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public List getAdapterData() {
        return mGoods;
    }

    /**
     * Includes only strictly positive counts. The returned list is new, but it holds the same
     * RecommendGoods objects as the adapter.
     */
    public List<RecommendGoods> getBuyData() {
        List<RecommendGoods> result = new ArrayList<>();
        for(RecommendGoods goods:mGoods){
            if(goods.getNum()>0){
                result.add(goods);
            }
        }
       return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recommend_goods, parent, false);
        // The holder captures the callback when it is created, so setCallback called later affects
        // only holders created after it.
        return new ItemViewHolder(itemView, mCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.bindData(mGoods.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mGoods == null ? 0 : mGoods.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvGoodsName;
        TextView mTextNum;
        Button mBtnBuy;
        ImageButton mBtnCut;
        ImageButton mBtnAdd;
        LinearLayout mLayoutNum;
        RecommendGoods mGoods;
        private AdapterCallback mListener;

        public int position;

        public ItemViewHolder(View itemView, AdapterCallback listener) {
            super(itemView);
            mListener = listener;
            mTvGoodsName = itemView.findViewById(R.id.text_goods_name);
            mTextNum = itemView.findViewById(R.id.text_num);
            mBtnBuy = itemView.findViewById(R.id.btn_buy);
            mBtnCut = itemView.findViewById(R.id.btn_cut);
            mBtnAdd = itemView.findViewById(R.id.btn_add);
            mLayoutNum = itemView.findViewById(R.id.layout_num);
            setListener();
        }

        /**
         * Stores the position and goods on the holder so the click handlers, attached once at
         * creation, act on whichever row is currently bound.
         */
        public void bindData(RecommendGoods goods, int position) {
            mTvGoodsName.setText(goods.getName());
            mTextNum.setText(String.valueOf(goods.getNum()));
            mBtnBuy.setVisibility(goods.getNum()==0?View.VISIBLE:View.GONE);
            mLayoutNum.setVisibility(goods.getNum()!=0?View.VISIBLE:View.GONE);
            this.position = position;

            this.mGoods = goods;
        }



        private void setListener() {
            // With no callback, none of the three buttons gets a listener, so the stepper does
            // nothing either.
            if (mListener != null){
                mBtnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onBtnBuyClick(v, mGoods, position);
                    }
                });
                mBtnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new count comes from the displayed text plus one, not from mGoods,
                        // so it depends on bindData having written the count into mTextNum.
                        updateItem(position,Integer.parseInt(mTextNum.getText().toString())+1);
                    }
                });
                mBtnCut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateItem(position,Integer.parseInt(mTextNum.getText().toString())-1);
                    }
                });
            }
        }
    }

    public interface AdapterCallback {
        void onBtnBuyClick(View view, RecommendGoods goods, int position);
    }
}
