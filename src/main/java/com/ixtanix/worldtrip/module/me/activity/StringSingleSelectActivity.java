/*
 * Lets the user pick one of five fixed crowd types and writes the choice into the in-memory user
 * held by CustomApplication. initVariable builds the choices from string resources and marks the
 * current value, the adapter marks each tapped item, and the right title-bar button reads the
 * selection. Nothing is sent to the server here; the caller gets RESULT_OK and must save the new
 * value itself.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.SingleSelectAdapter;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.widget.recyclerviewutils.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串单选页面，选择人群类型：
 * 点"确定"后把选中项写入当前用户并返回RESULT_OK，由调用页面读取并保存。
 */
public class StringSingleSelectActivity extends BaseActivity {

    private RecyclerView mRecyclerViewSelect;
    private SingleSelectAdapter mAdapterSelect;
    /**
     * The five labels in display order; the chosen label itself is what gets written to the user,
     * so it is the resource text for the app's language.
     */
    private List<String> mData;
    private String mTitle;

    /**
     * type: only the crowd type (0) is picked here, so it is not read.
     */
    public static Intent getStartIntent(Context context, int type, String title, String current) {
        Intent intent = new Intent(context, StringSingleSelectActivity.class);
        intent.putExtra(Constant.TITLE, title);
        // The current value travels under the literal key "current", read back in initVariable.
        intent.putExtra("current", current);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_string_single_select;
    }

    @Override
    protected void initVariable() {
        mTitle = getIntent().getStringExtra(Constant.TITLE);
        mData = new ArrayList<>();
        mData.add(getString(R.string.working_people));
        mData.add(getString(R.string.student));
        mData.add(getString(R.string.child));
        mData.add(getString(R.string.retire_people));
        mData.add(getString(R.string.free_people));
        mAdapterSelect = new SingleSelectAdapter(this, mData, new SingleSelectAdapter.AdapterCallback() {
            @Override
            public void onItemClickCallback(String item, View view) {
                // Each tap replaces the selection, so one item is marked at a time.
                mAdapterSelect.setSelectedItem(item);
            }
        });
        // The current value is checked when it is one of the choices.
        mAdapterSelect.setSelectedItem(getIntent().getStringExtra("current"));
    }

    @Override
    protected void initView() {
        setTextTitle(mTitle);
        // The right title-bar text serves as the confirm button and is made visible here.
        mTextRight.setText(R.string.confirm);
        mTextRight.setVisibility(View.VISIBLE);
        mRecyclerViewSelect = (RecyclerView) findViewById(R.id.recyclerview_select);
        mRecyclerViewSelect.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewSelect.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, 2));
        mRecyclerViewSelect.setAdapter(mAdapterSelect);
    }

    @Override
    protected void initListener() {
        mTextRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selected = mAdapterSelect.getSelectedItem();
                // Catches the case where no current value came in and nothing was tapped.
                if (TextUtils.isEmpty(selected)) {
                    ToastUtils.shortToast(R.string.please_select);
                    return;
                }
                // Requires a signed-in user, since getUserInfo() is used without a null check.
                CustomApplication.getInstance().getUserInfo().setCrowdType(selected);
                setResult(RESULT_OK);
                doBack(null);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
