/*
 * Binds each ArticleTag to one tag label, showing its name.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ArticleTag;
import com.ixtanix.worldtrip.module.BaseAdapter;

import java.util.List;

/**
 * 标签列表
 */

public class ArticleTagListAdapter extends BaseAdapter<ArticleTag> {


    public ArticleTagListAdapter(List<ArticleTag> data) {
        super(R.layout.adapter_article_tag_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleTag item) {
        // A null or empty name hides the text view instead of showing blank text, and the text is
        // set only when the view is visible.
        boolean show = !TextUtils.isEmpty(item.getName());
        helper.setVisible(R.id.text_name, show);

        if (show) helper.setText(R.id.text_name, item.getName());
    }
}
