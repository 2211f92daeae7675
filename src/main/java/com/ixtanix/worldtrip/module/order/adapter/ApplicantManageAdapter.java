/*
 * Lists ReuseApplicant rows with the name, the passport code and a check box that mirrors each
 * item's isSelected flag.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ReuseApplicant;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class ApplicantManageAdapter extends BaseAdapter<ReuseApplicant> {


    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // This runs once for each created holder, before the base holder is built, so the cleared
        // key listener stays in place across every later rebind of that view.
        CheckBox view1 = (CheckBox) view.findViewById(R.id.check_select);
        view1.setKeyListener(null);

        return super.createBaseViewHolder(view);
    }

    public ApplicantManageAdapter(List<ReuseApplicant> data) {
        super(R.layout.adapter_applicant_manage, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ReuseApplicant item) {
        // The check state is rewritten from the item on every bind, so the list data holds the
        // selection and a recycled box cannot show another row's state.
        helper.setText(R.id.text_name, item.getName() == null ? "" : item.getName())
                .setText(R.id.text_passport_number, item.getPassportCode() == null ? "" : item.getPassportCode())
                .setChecked(R.id.check_select, item.isSelected());

    }


}
