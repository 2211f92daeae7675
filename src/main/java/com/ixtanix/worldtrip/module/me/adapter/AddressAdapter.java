/*
 * Binds user addresses into rows showing name, phone and a merged address line, with a delete
 * button whose clicks go to the base adapter's child-click listener. Which row is highlighted
 * depends on the id passed to setNewData(list, id). When that id is non-empty, only the matching
 * row turns green and shows its label. Otherwise each item's own default flag "Y" decides.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.UserAddresses;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.TextUtil;

import java.util.List;

public class AddressAdapter extends BaseAdapter<UserAddresses> {

    /**
     * Id of the address chosen by the calling screen. Null or empty means convert falls back to
     * each item's default flag.
     */
    private String mCurAddressId;

    public AddressAdapter(List<UserAddresses> data) {
        super(R.layout.adapter_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAddresses item) {
        helper.setText(R.id.text_name, item.getName())
                .setText(R.id.text_mobile, item.getIphone())
                .setText(R.id.text_address, TextUtil.mergeAddress(item.getProvince(), item.getCity(), item.getArea(), item.getAddress()))
                .addOnClickListener(R.id.btn_delete);
        boolean isDefault;
        int color;
        // Example: with id "12", only the item whose id equals "12" gets green text and a visible
        // label, and every other row gets grey text and a hidden label.
        if (!TextUtils.isEmpty(mCurAddressId)) {
            isDefault = item.getId().equals(mCurAddressId);
            // The label is retitled only in this mode; the default-flag branch leaves the label
            // text unchanged.
            helper.setText(R.id.tv_default, "当前");
            if (item.getId().equals(mCurAddressId)) {
                color = mContext.getResources().getColor(R.color.green_00b83d);
            } else {
                color = mContext.getResources().getColor(R.color.textGreyMiddle);
            }
        } else {
            // equals is called on the flag itself, so an item with a null default flag throws
            // here.
            isDefault = item.getIsDefault().equals("Y");
            if (item.getIsDefault().equals("Y")) {
                color = mContext.getResources().getColor(R.color.green_00b83d);
            } else {
                color = mContext.getResources().getColor(R.color.textGreyMiddle);
            }
        }
        helper.setTextColor(R.id.text_name, color)
                .setTextColor(R.id.text_mobile, color)
                .setTextColor(R.id.text_address, color)
                .setVisible(R.id.tv_default, isDefault);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public void setNewData(List<UserAddresses> addressesList, String curAddressId) {
        // The id is stored before setNewData triggers a rebind, so that convert already sees it.
        mCurAddressId = curAddressId;
        setNewData(addressesList);
    }
}
