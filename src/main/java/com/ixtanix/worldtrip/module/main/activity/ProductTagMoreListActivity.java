/*
 * Lists the ProductTag objects passed in the launching intent as a vertical list with dividers,
 * with no network load and no listeners of its own. initVariable reads the serialized list and
 * builds the adapter. initView sets up the RecyclerView, and onCreate attaches the adapter after
 * those calls.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ProductTag;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.adapter.ProductTagMoreListAdapter;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ProductTagMoreListActivity extends BaseActivity {

    private List<ProductTag> mDataList;

    private RecyclerView mRecyclerView;

    private ProductTagMoreListAdapter mDataListAdapter;

    private LinearLayoutManager mLayoutManager;
    private LinearDividerItemDecoration mDecoration;

    /**
     * The parameter is an ArrayList so it can go into the intent as a Serializable; initVariable
     * reads it back as a List under the same "data" key.
     */
    @NonNull
    public static Intent getStartIntent(Context context, ArrayList<ProductTag> data) {
        Intent intent = new Intent(context, ProductTagMoreListActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_tag_more_list;
    }

    @Override
    protected void initVariable() {
        // The cast is unchecked, so any other Serializable stored under "data" would only fail
        // later, when items are read; a missing extra gives null.
        mDataList = (List<ProductTag>) getIntent().getSerializableExtra("data");
        mDataListAdapter = new ProductTagMoreListAdapter(mDataList);
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.product_item);
        // The left image is looked up again here before its icon is swapped for the select_x
        // drawable.
        mImageLeft = findViewById(R.id.image_left);
        mImageLeft.setImageResource(R.drawable.select_x);
        mRecyclerView = findViewById(R.id.recyclerview_list);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDecoration = new LinearDividerItemDecoration(this, LinearLayout.VERTICAL);
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    private void bindData() {
        mRecyclerView.setAdapter(mDataListAdapter);
    }
}
