/*
 * Shows applicants and their estimated dates in two text columns. A header row built from string
 * resources is inserted at index 0 of the adapter's data, and convert draws that first row in
 * bold.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.Applicant;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

/**
 * 签证成功-日期列表适配器
 */

public class SignSuccessDateAdapter extends BaseAdapter<Applicant> {

    public SignSuccessDateAdapter(List<Applicant> data) {
        super(R.layout.adapter_sign_success_date, data);
        Applicant applicant = new Applicant();
        applicant.setName(CustomApplication.getInstance().getString(R.string.applicant));
        applicant.setActiveEstimateDate(CustomApplication.getInstance().getString(R
                .string.visa_time_predict));
        // Index 0 is the row that convert bolds, so the header must go first.
        getData().add(0,applicant);
    }

    @Override
    protected void convert(BaseViewHolder helper, Applicant item) {

        TextView textApplicant = helper.getView(R.id.text_applicant);
        TextView textDate = helper.getView(R.id.text_date);

        // 设置头部为粗体
        textApplicant.getPaint().setFakeBoldText(helper.getLayoutPosition() == 0);
        // Bold is turned off explicitly on every other position, because recycled holders keep the
        // paint flag from the header row they last showed.
        textDate.getPaint().setFakeBoldText(helper.getLayoutPosition() == 0);

        textApplicant.setText(item.getName());
        textDate.setText(item.getActiveEstimateDate());

    }
}
