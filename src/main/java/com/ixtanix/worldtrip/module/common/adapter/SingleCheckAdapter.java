/*
 * Shows a list of strings with a check box on each row, where at most one row is checked.
 * setSelected stores the index and redraws all rows, and convert checks the row whose layout
 * position equals it.
 */
package com.ixtanix.worldtrip.module.common.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

/**
 * 单选列表适配器
 */
public class SingleCheckAdapter extends BaseAdapter<String>{

    /** 当前选择下标 */
    private int mCurrentSelected = -1;
    
    public SingleCheckAdapter(List<String> data) {
        super(R.layout.adapter_single_check, data);
    }
    
    /**
     * 更新选中状态
     */
    public void setSelected(int position) {
        this.mCurrentSelected = position;
        this.notifyDataSetChanged();
    }
    
    /**
     * 获取选中文本
     */
    public String getSelectedData() {
        // Returns the empty string when nothing is selected (-1) or when the stored index lies
        // outside the data.
        if (mCurrentSelected >= 0 && mData != null && mCurrentSelected < mData.size()) {
            return mData.get(mCurrentSelected);
        }
        return "";
    }
    
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        ((CheckBox)view.findViewById(R.id.check_select)).setKeyListener(null);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Example: after setSelected(2), only the row at layout position 2 is checked.
        helper.setText(R.id.text_title, item)
            .setChecked(R.id.check_select, mCurrentSelected == helper.getLayoutPosition());
        
    }
}
