/*
 * Lets the user pick a postal company and returns the choice to the calling activity. initVariable
 * builds a one-entry list holding only the shun_feng_post company and wraps it in a
 * CompanyAdapter. initView finds the RecyclerView, and bindData attaches the adapter to it. A
 * RecyclerView touch listener then returns the tapped Company with RESULT_OK.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Company;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.CompanyAdapter;

import java.util.ArrayList;
import java.util.List;

public class PostCompanyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RecyclerView mRecyclerViewCompany;
    private CompanyAdapter mAdapterCompany;
    /**
     * Shared by the adapter and the click listener, so a tapped position indexes the same entries
     * the adapter displays.
     */
    private List<Company> mCompanyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_company;
    }

    @Override
    protected void initVariable() {
        mCompanyList = new ArrayList<>();
        Company company = new Company();
        company.setName(getString(R.string.shun_feng_post));
        mCompanyList.add(company);
        mAdapterCompany = new CompanyAdapter(mCompanyList);
    }

    @Override
    protected void initView() {
        mRecyclerViewCompany = (RecyclerView) findViewById(R.id.recyclerview_company);
    }

    @Override
    protected void initListener() {
        mRecyclerViewCompany.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Return the chosen company to the caller
                Company company = mCompanyList.get(position);
                Intent intent = new Intent();
                // This putExtra call only compiles if Company is Parcelable or Serializable; the
                // caller reads it back under "company".
                intent.putExtra("company", company);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void bindData() {
        // Needs the adapter from initVariable and the view from initView to be in place first.
        mRecyclerViewCompany.setAdapter(mAdapterCompany);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
