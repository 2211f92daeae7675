/*
 * Shows push messages as a multi-type list: article items with cover, title, time and a horizontal
 * tag strip, subject items with title, time and cover image, and a fallback row with time only.
 * The constructor maps item types to layouts. createBaseViewHolder picks a holder class by layout,
 * and convert binds fields by item type. It relies on type 6 always pairing with the article
 * layout and its tag-aware holder.
 */
package com.ixtanix.worldtrip.module.me.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ArticleTag;
import com.ixtanix.worldtrip.model.entity.PushMessage;
import com.ixtanix.worldtrip.module.main.adapter.ArticleTagListAdapter;
import com.ixtanix.worldtrip.util.DimenUtils;
import com.ixtanix.worldtrip.util.imageload.ImageUtils;
import com.ixtanix.worldtrip.util.imageload.config.ConfigBuilder;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.List;

public class PushMessageAdapter extends BaseMessageAdapter<PushMessage, BaseViewHolder> {

    /**
     * Holder for article rows that owns a nested horizontal RecyclerView of tags, built once per
     * inflated view so rebinding only swaps the tag data.
     */
    public class ArticleViewHolder extends BaseViewHolder {
        RecyclerView recyclerViewArticleTag;
        ArticleTagListAdapter articleTagListAdapter;

        public ArticleViewHolder(View view) {
            super(view);
            recyclerViewArticleTag = view.findViewById(R.id.recyclerview_article_tag);
            articleTagListAdapter = new ArticleTagListAdapter(null);
            recyclerViewArticleTag.setAdapter(articleTagListAdapter);
            recyclerViewArticleTag.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // Spacing is 5dp converted to pixels. Nested scrolling is turned off so the inner tag
            // strip does not join the outer list's nested scroll handling.
            recyclerViewArticleTag.addItemDecoration(new LinearSpaceItemDecoration(DimenUtils.getPxValueFromDip(view.getContext(), 5), LinearLayoutManager.HORIZONTAL, 1));
            recyclerViewArticleTag.setNestedScrollingEnabled(false);
        }

        public void refreshTagView(List<ArticleTag> data) {
            articleTagListAdapter.setNewData(data);
        }
    }

    /**
     * Type 6 is an article, 7 a subject, and 0 an unknown message. Each type returns its own
     * layout id, which createBaseViewHolder uses to choose the holder class.
     */
    public PushMessageAdapter(@Nullable List<PushMessage> data, boolean reverseLayout) {
        super(data, reverseLayout);
        addItemType(6, R.layout.adapter_message_article_item);
        addItemType(7, R.layout.adapter_message_subject_item);
        addItemType(0, R.layout.adapter_message_unknown_item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        View view = getItemView(layoutResId, parent);
        // Only the article layout needs the custom holder. The subject and default branches build
        // the same plain holder.
        switch (layoutResId) {
            case R.layout.adapter_message_article_item:
                return new ArticleViewHolder(view);
            case R.layout.adapter_message_subject_item:
                return new BaseViewHolder(view);
            default:
                return new BaseViewHolder(view);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PushMessage item) {
        switch (item.getItemType()) {
            case 6:
                helper.setText(com.ixtanix.worldtrip.R.id.text_title, item.getArticle().getTitle() == null ? "" : item.getArticle().getTitle());
                helper.setText(com.ixtanix.worldtrip.R.id.text_time, item.getCreateTime() == null ? "" : item.getCreateTime());
                ImageUtils.get().showImage(helper.getView(R.id.image_cover).getContext(), item.getArticle().getImage(), (ImageView) helper.getView(R.id.image_cover), ConfigBuilder.getWithType("list"));
                ((ArticleViewHolder) helper).refreshTagView(item.getArticle().getTags());
                helper.setVisible(R.id.text_time, item.isShowTime());
                break;
            case 7:
                helper.setText(com.ixtanix.worldtrip.R.id.text_title, item.getTitle() == null ? "" : item.getTitle());
                helper.setText(com.ixtanix.worldtrip.R.id.text_time, item.getCreateTime() == null ? "" : item.getCreateTime());
                ImageUtils.get().showImage(helper.getView(R.id.image_cover).getContext(), item.getTitleUrl(), (ImageView) helper.getView(R.id.image_cover), ConfigBuilder.getWithType("list"));
                helper.setVisible(R.id.text_time, item.isShowTime());
                break;
            // Handles type 0 and any unregistered type, binding only the time text and its
            // visibility.
            default:
                helper.setText(com.ixtanix.worldtrip.R.id.text_time, item.getCreateTime() == null ? "" : item.getCreateTime());
                helper.setVisible(R.id.text_time, item.isShowTime());
                break;
        }
    }


}
