/*
 * Shows a list of affiliate product tags passed in by the caller. The start intent carries the
 * list as a serializable ArrayList. initVariable reads it back and wraps it in the adapter, and
 * initView sets the title, the left header image and a vertical list with dividers. onCreate then
 * attaches the adapter once the base setup has run.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.AffiliateProductTag;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.adapter.AffiliateProductTagMoreListAdapter;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AffiliateProductTagMoreListActivity extends BaseActivity {
    private List<AffiliateProductTag> mDataList;
    private RecyclerView mRecyclerView;
    private AffiliateProductTagMoreListAdapter mDataListAdapter;

    @NonNull
    public static Intent getStartIntent(Context context, ArrayList<AffiliateProductTag> data) {
        Intent intent = new Intent(context, AffiliateProductTagMoreListActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_affiliate_product_tag_more_list;
    }

    @Override
    protected void initVariable() {
        // Unchecked cast of whatever the caller stored under "data"; the adapter gets this same
        // list instance.
        mDataList = (List<AffiliateProductTag>) getIntent().getSerializableExtra("data");
        mDataListAdapter = new AffiliateProductTagMoreListAdapter(mDataList);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.product_item);
        mImageLeft = (ImageView) findViewById(R.id.image_left);
        mImageLeft.setImageResource(R.drawable.select_x);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_list);
        mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(this, 1));
        // 使用线性布局管理器，设置RecyclerView的布局管理；
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    private void bindData() {
        // Attaching needs both the RecyclerView from initView and the adapter from initVariable,
        // so this runs after super.onCreate.
        mRecyclerView.setAdapter(mDataListAdapter);
    }
}
