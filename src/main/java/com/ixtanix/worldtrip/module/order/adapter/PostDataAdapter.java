/*
 * Binds one row per person, showing the name and crowd type, and fills a nested RecyclerView in
 * that row with the person's delivery list through PostDataItemAdapter. Rows are recycled, so each
 * bind applies the layout and decoration again and replaces the nested click listener so that only
 * one stays attached. A child click in the nested list opens CommonImagePreviewActivity with that
 * item's demo image as the only URL.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.PostDataItem;
import com.ixtanix.worldtrip.model.entity.PostDataPersion;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.module.common.activity.CommonImagePreviewActivity;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 递交资料
 */
public class PostDataAdapter extends BaseAdapter<PostDataPersion> {
    /**
     * All nested lists of this adapter share this one decoration instance, so removing it and then
     * adding it back works on the same object.
     */
    private LinearSpaceItemDecoration decoration = new LinearSpaceItemDecoration(CustomApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.vertical_decoration_space), LinearLayoutManager.VERTICAL, 2);

    public PostDataAdapter(List<PostDataPersion> data) {
        super(R.layout.adapter_post_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostDataPersion item) {
        helper.setText(R.id.text_name, item.getName())
                .setText(R.id.tv_role, item.getCrowdType());

        RecyclerView rvPostDataItem = helper.getView(R.id.rv_post_data);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        // Removing it before adding it leaves a recycled RecyclerView with exactly one copy, so
        // the spacing does not stack up on each bind.
        rvPostDataItem.removeItemDecoration(decoration);
        rvPostDataItem.addItemDecoration(decoration);
        rvPostDataItem.setLayoutManager(layoutManager);
        rvPostDataItem.setNestedScrollingEnabled(false);

        PostDataItemAdapter adapterPostDataItem = new PostDataItemAdapter(item.getDeliveryList());
        rvPostDataItem.setAdapter(adapterPostDataItem);
        // The listener from the previous bind is kept in the view's tag under rv_post_data.
        // Removing it stops a recycled row from also firing the earlier person's listener.
        Object oldListener = rvPostDataItem.getTag(R.id.rv_post_data);
        if (oldListener instanceof RecyclerView.OnItemTouchListener) {
            rvPostDataItem.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) oldListener);
        }
        OnItemChildClickListener listener = new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is within the nested adapter, so the item is one of this person's
                // PostDataItem entries.
                PostDataItem dataItem = (PostDataItem) adapter.getItem(position);
                ArrayList<String> urls = new ArrayList<>();
                urls.add(dataItem.getDemoImg());
                // mContext is cast to Activity, so this adapter needs an Activity context. The
                // preview starts at index 0, the only URL.
                Intent intent = CommonImagePreviewActivity.getStartIntent((Activity) mContext,false,urls,0);
                mContext.startActivity(intent);
            }
        };
        rvPostDataItem.addOnItemTouchListener(listener);
        // The listener is stored in the tag so the next bind of this view can find and remove it.
        rvPostDataItem.setTag(R.id.rv_post_data, listener);
    }
}
