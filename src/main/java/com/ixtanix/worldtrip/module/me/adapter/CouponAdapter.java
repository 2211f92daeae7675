/*
 * Shows coupons as rows with worth, title, an expiry line, a nested list of detail strings and an
 * optional selection checkbox. Each row's inner list and checkbox are set up once, when its holder
 * is created. After that, convert only swaps the inner adapter's data and sets the row's texts and
 * colours. Expiry is measured against a caller-supplied current time, so setNewData(data, millis)
 * or setCurrentMills should run before rebinding. getSelectedCount counts the items flagged as
 * selected.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Coupon;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.util.blankj.TimeUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter for coupon model
 */

public class CouponAdapter extends BaseAdapter<Coupon> {

    /**
     * Seven days in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000. Coupons that end sooner than
     * this after mCurrentMills are drawn in red.
     */
    private static final long GONNA_TIME = 7L * 24L * 3600L * 1000L;

    /**
     * When false, the checkbox is hidden and the selection state is not shown.
     */
    private boolean mSelectEnable;
    /**
     * Reference time in milliseconds that end dates are compared with.
     */
    private long mCurrentMills;

    public CouponAdapter(List<Coupon> data, boolean selectEnable, long currentMills) {
        super(R.layout.adapter_coupon, data);
        mSelectEnable = selectEnable;
        mCurrentMills = currentMills;
    }

    public void setNewData(List<Coupon> data, long currentMills) {
        // The time is set before the data, so the rebind caused by setNewData already uses the new
        // reference.
        setCurrentMills(currentMills);
        setNewData(data);
    }

    /**
     * Counts over the whole of mData, not just the visible rows; a null list gives 0.
     */
    public int getSelectedCount() {
        int count = 0;
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                Coupon coupon = mData.get(i);
                if (coupon.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon item) {
        String worth;
        String name;
        String expireDate;
        ArrayList<String> descArray;
        boolean selected;
        boolean gonnaExpire = false;
        // A coupon without a ticket still binds blank text, no details and an unchecked box, so a
        // recycled row does not keep the previous coupon's content.
        if (item.getTicket() == null) {
            worth = "";
            name = "";
            expireDate = "";
            descArray = null;
            selected = false;
        } else {
            // The int cast drops the fraction, so 9.9 yuan shows as "9".
            worth = String.valueOf((int) item.getTicket().getDiscountMoneyYuan());
            name = item.getTicket().getTitle();
            descArray = item.getTicket().getDetailInfos();
            selected = item.isSelected();
            // An empty end date means the coupon has no expiry: it shows the indefinite-duration
            // text and is never red.
            if (TextUtils.isEmpty(item.getTicket().getEndDate())) {
                expireDate = mContext.getString(R.string.indefinite_duration);
            } else {
                expireDate = mContext.getString(R.string.expire_date_format, item.getTicket().getEndDate());
                // Example: an end date ten days ahead gives 864,000,000, which is not below
                // 604,800,000, so the line stays grey. Three days ahead gives 259,200,000, so it
                // turns red. A past date gives a negative value and is also red.
                long gonnaDuration = TimeUtils.string2Millis(item.getTicket().getEndDate(), TimeUtils.DEFAULT_FORMAT_SHORT) - mCurrentMills;
                if (gonnaDuration < GONNA_TIME) {
                    gonnaExpire = true;
                }
            }
        }
        helper.setText(R.id.text_worth, worth)
                .setText(R.id.text_name, name)
                .setText(R.id.text_expire_date, expireDate);
        if (gonnaExpire) {
            helper.setTextColor(R.id.text_expire_date, ContextCompat.getColor(mContext, R.color.textRed));
        } else {
            helper.setTextColor(R.id.text_expire_date, ContextCompat.getColor(mContext, R.color.textGreyMiddle));
        }
        RecyclerView recyclerViewDesc = helper.getView(R.id.recyclerview_desc);
        // The cast relies on createBaseViewHolder having installed a CouponDescAdapter on this
        // view.
        CouponDescAdapter descAdapter = (CouponDescAdapter) recyclerViewDesc.getAdapter();
        descAdapter.setNewData(descArray);
        if (mSelectEnable) {
            helper.setVisible(R.id.check_select, true);
            helper.setChecked(R.id.check_select, selected);
        } else {
            helper.setVisible(R.id.check_select, false);
        }
    }

    /**
     * Runs once per new row view, so the layout manager, the decoration and the inner adapter are
     * added only once, not on every rebind.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        RecyclerView recyclerViewDesc = view.findViewById(R.id.recyclerview_desc);
        // With nested scrolling off, the inner list does not scroll by itself and the outer list
        // handles the gesture.
        recyclerViewDesc.setNestedScrollingEnabled(false);
        recyclerViewDesc.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerViewDesc.setLayoutManager(new LinearLayoutManager(view.getContext(), OrientationHelper.VERTICAL, false));
        recyclerViewDesc.addItemDecoration(new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(view.getContext(), 3), OrientationHelper.VERTICAL, 1));
        recyclerViewDesc.setAdapter(new CouponDescAdapter(null));
        CheckBox checkSelect = view.findViewById(R.id.check_select);
        checkSelect.setKeyListener(null);
        return super.createBaseViewHolder(view);
    }

    public void setCurrentMills(long currentMills) {
        mCurrentMills = currentMills;
    }
}
