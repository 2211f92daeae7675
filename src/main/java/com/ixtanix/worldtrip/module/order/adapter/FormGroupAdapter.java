/*
 * Lists FormGroup sections with a filled or not-filled label, and can report the first section
 * that is not finished.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.FormGroup;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class FormGroupAdapter extends BaseAdapter<FormGroup> {
    public FormGroupAdapter(List<FormGroup> data) {
        super(R.layout.adapter_form_group, data);
    }

    /**
     * Returns the name of the first group whose Is_finish is not exactly "Y" (a null value counts
     * as unfinished). It returns an empty string when every group is finished or the list is
     * empty.
     */
    public String checkUnFill(){
        String result = "";
        for(FormGroup beanFormGroup:mData){
            if(!"Y".equals(beanFormGroup.getIs_finish())){
               result = beanFormGroup.getName();
                break;
            }
        }
        return result;
    }

    @Override
    protected void convert(BaseViewHolder helper, FormGroup item) {
        helper.setText(R.id.text_form_col_name, item.getName())
                .setText(R.id.text_form_col_value, item.getIs_finish());
        boolean isFinish = "Y".equals(item.getIs_finish());
        // This setText replaces the raw flag text set just above, so the row shows has_filled or
        // has_not_filled. Finished rows use textGreyLow and all others use colorAccent.
        helper.setText(R.id.text_form_col_value,
                isFinish ?
                        R.string.has_filled : R.string.has_not_filled);
        helper.setTextColor(R.id.text_form_col_value, isFinish ?
                mContext.getResources().getColor(R.color.textGreyLow) :
                mContext.getResources().getColor(R.color.colorAccent));
    }
}
