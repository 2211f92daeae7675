/*
 * Binds Article rows: a cover image with the "list" config, a title, a source and a top marker.
 * Each row also has a horizontal nested strip of tags drawn by ArticleTagListAdapter. A single 5dp
 * spacing decoration, made in the constructor, is shared across all tag strips.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.Article;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.List;

/**
 * 文章列表适配器
 */

public class ArticleListAdapter extends BaseAdapter<Article> {

    private LinearSpaceItemDecoration decoration;

    public ArticleListAdapter(List<Article> data) {
        super(R.layout.adapter_article_list, data);
        // applyDimension converts 5dp to pixels for the current density and the cast truncates,
        // e.g. density 2.625 gives 13.125, stored as 13.
        int m = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, CustomApplication.getInstance().getResources().getDisplayMetrics());
        decoration = new LinearSpaceItemDecoration(m, 0, 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, Article item) {

        ImageUtils.get().showImage(mContext, item.getImage(), (ImageView) helper.getView(R.id.image_cover), ConfigBuilder.getWithType("list"));

        boolean showTitle = !TextUtils.isEmpty(item.getTitle());

        boolean showSource = TextUtils.isEmpty(item.getSource());// 来源显示无效
        // The top marker shows only for a positive getTop value; zero or negative hides it.
        helper.setVisible(R.id.text_title, showTitle)
                .setVisible(R.id.text_source, showSource)
                .setVisible(R.id.image_top, item.getTop() > 0);

        if (showTitle) helper.setText(R.id.text_title, item.getTitle());

        if (showSource) helper.setText(R.id.text_source, item.getSource());


        // With no tags the strip is hidden and any adapter from an earlier bind is left in place,
        // since the setup block below runs only when tags exist.
        boolean show = item.getTags() != null && item.getTags().size() > 0;
        helper.setVisible(R.id.recyclerview_article_tag, show);

        RecyclerView recyclerView = helper.getView(R.id.recyclerview_article_tag);


        if (show) {
            ArticleTagListAdapter childDataListAdapter = new ArticleTagListAdapter(item.getTags());
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false);
            recyclerView.setAdapter(childDataListAdapter);
            recyclerView.setLayoutManager(layoutManager);
            // RecyclerView keeps duplicate decorations, so removing before adding stops the shared
            // decoration from piling up on a recycled strip.
            recyclerView.removeItemDecoration(decoration);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setNestedScrollingEnabled(false);
        }

    }
}
