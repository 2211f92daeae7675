/*
 * Binds each required document row: its name, a preview button shown only when a demo image
 * exists, and a nested list of remark lines. The remark string is split on '|' and each piece
 * becomes one row of PostDataItemRemarkAdapter. Taps on the preview button are registered as child
 * clicks, which the enclosing PostDataAdapter handles.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.entity.PostDataItem;
import com.ixtanix.worldtrip.module.BaseAdapter;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearSpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostDataItemAdapter extends BaseAdapter<PostDataItem> {

    /**
     * This decoration is shared by every nested remark list of this adapter; the remove-then-add
     * below keeps one copy per recycled view.
     */
    private LinearSpaceItemDecoration decoration = new LinearSpaceItemDecoration(CustomApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.vertical_decoration_space), LinearLayoutManager.VERTICAL, 2);

    public PostDataItemAdapter(List<PostDataItem> data) {
        super(R.layout.adapter_post_data_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostDataItem item) {
        RecyclerView mRvPostDataItemRemark = helper.getView(R.id.rv_post_data_remark);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        mRvPostDataItemRemark.removeItemDecoration(decoration);
        mRvPostDataItemRemark.addItemDecoration(decoration);
        mRvPostDataItemRemark.setLayoutManager(layoutManager);
        mRvPostDataItemRemark.setNestedScrollingEnabled(false);

        String remark = item.getRemark();
        if (remark != null) {
            // The pipe is escaped because split takes a regex. For example, "a|b" gives ["a","b"],
            // "a||b" gives an empty middle entry, and trailing empty pieces are dropped by
            // String.split.
            String[] remarkArr = remark.split("\\|");
            List<String> remarks = new ArrayList<>();
            Collections.addAll(remarks, remarkArr);

            PostDataItemRemarkAdapter mAdapterPostDataItemRemark = new PostDataItemRemarkAdapter(remarks);
            mRvPostDataItemRemark.setAdapter(mAdapterPostDataItemRemark);
        }

        // addOnClickListener routes the preview button's taps to the enclosing adapter's
        // OnItemChildClickListener.
        helper.setText(R.id.tv_data_name,item.getName()).
                addOnClickListener(R.id.btn_preview_image);
        View view = helper.getView(R.id.btn_preview_image);

        // INVISIBLE rather than GONE keeps the button's space when there is no demo image.
        view.setVisibility(TextUtils.isEmpty(item.getDemoImg())?View.INVISIBLE:View.VISIBLE);
    }
}
