/*
 * Displays the requirement groups of one ProductMaterial, passed in the launching intent, as a
 * vertical list. The title is the material's name when it has one. The material is read in
 * initVariable and its groups feed the adapter, which onCreate attaches once initView has created
 * the list. Any text the layout places in the remark view is run through highlightStr with the
 * asterisk string and a green colour. The back icon becomes a close icon, and nothing is loaded
 * from the network.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.ProductMaterial;
import com.ixtanix.worldtrip.model.entity.ProductRequireGroup;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.adapter.ProductRequireGroupDetailAdapter;
import com.ixtanix.worldtrip.util.TextUtil;

import java.util.List;

public class ProductRequireDetailActivity extends BaseActivity implements View.OnClickListener {

    private ProductMaterial mDataEntity;
    private List<ProductRequireGroup> mDataList;
    private ProductRequireGroupDetailAdapter mDataListAdapter;
    private TextView mTextRequireRemark;
    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;

    @NonNull
    public static Intent getStartIntent(Context context, ProductMaterial data) {
        Intent intent = new Intent(context, ProductRequireDetailActivity.class);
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
        return R.layout.activity_product_require_detail;
    }

    @Override
    protected void initVariable() {
        mDataEntity = (ProductMaterial) getIntent().getSerializableExtra("data");
        // getSerializableExtra gives null when no "data" extra was set, and this line then
        // dereferences it, so the screen has to be started through getStartIntent with a non-null
        // material.
        mDataList = mDataEntity.getGroups();
        mDataListAdapter = new ProductRequireGroupDetailAdapter(mDataList);
    }

    @Override
    protected void initView() {
        mTextTitle.setVisibility(View.VISIBLE);
        mTextRequireRemark = findViewById(R.id.text_remark);
        // Without a name, the title keeps whatever text it already had.
        if (mDataEntity.getName() != null) {
            setTextTitle(mDataEntity.getName());
        }
        mImageLeft.setImageResource(R.drawable.close);
        mRecyclerView = findViewById(R.id.recyclerview_list);
        mRecyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The remark text is read from the view itself, not from the material, and is only
        // rewritten when it is non-empty.
        if (!TextUtils.isEmpty(mTextRequireRemark.getText())) {
            mTextRequireRemark.setText(TextUtil.highlightStr(mTextRequireRemark.getText().toString(),
                    "\\" + getString(R.string.asterisk), ContextCompat.getColor(this, R.color.textGreen)));
        }
    }

    @Override
    protected void initListener() {
        mTextTitle.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    private void bindData() {
        mRecyclerView.setAdapter(mDataListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
