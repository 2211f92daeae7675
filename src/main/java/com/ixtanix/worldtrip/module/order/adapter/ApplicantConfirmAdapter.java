/*
 * Binds each ReuseApplicant to an adapter_applicant_confirm row, showing its name, mobile and
 * crowd type, and registers three child views so taps on them can be handled outside this class.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ReuseApplicant;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class ApplicantConfirmAdapter extends BaseAdapter<ReuseApplicant> {


    public ApplicantConfirmAdapter(List<ReuseApplicant> data) {
        super(R.layout.adapter_applicant_confirm, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ReuseApplicant item) {
        // Null fields become empty text, so a recycled row never keeps the previous applicant's
        // value. The three addOnClickListener ids send taps on the role selector, the mobile text
        // and the delete button to the adapter's child-click handling.
        helper.setText(R.id.text_name, item.getName() == null ? "" : item.getName())
                .setText(R.id.text_mobile, item.getMobile() == null ? "" : item.getMobile())
                .setText(R.id.text_role, item.getCrowdType() == null ? "" : item.getCrowdType())

                .addOnClickListener(R.id.layout_select_role)
                .addOnClickListener(R.id.text_mobile)
                .addOnClickListener(R.id.btn_delete)

        ;

    }


}
