/*
 * Shows each question as a single text row holding its title, in the adapter_question_item layout.
 * No click handling or state is kept here.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Question;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

public class QuestionAdapter extends BaseAdapter<Question> {

    public QuestionAdapter(@Nullable List<Question> data) {
        super(R.layout.adapter_question_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Question item) {
        helper.setText(R.id.text_name, item.getTitle());
    }

}
