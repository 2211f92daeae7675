/*
 * Shows a pager of three fixed guide layouts with a dot indicator, and leaves for HomeActivity
 * when the user taps skip or a page fragment reports its finish click. initVariable builds the
 * Guide list and adapter, initView finds the views and links the indicator to the adapter, and
 * bindData in onCreate attaches adapter and indicator once the views exist.
 */
package com.ixtanix.worldtrip.module.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Guide;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.adapter.GuideFragmentPagerAdapter;
import com.ixtanix.worldtrip.module.common.fragment.GuideItemFragment;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * <p>《 引导页 》</p>
 */

public class GuideActivity extends BaseActivity implements GuideItemFragment.FragmentListener, View.OnClickListener {

    /**
     * One guide page per entry, in display order; adding a layout here adds a page.
     */
    private int[] mLayoutIdList = new int[]{R.layout.fragment_guide_item1, R.layout.fragment_guide_item2
            , R.layout.fragment_guide_item3};
    private List<Guide> mDataList;
    private ViewPager mViewPager;
    private CircleIndicator mIndicator;
    private View mBtnSkip;
    private GuideFragmentPagerAdapter mAdapter;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, GuideActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initVariable() {

        mDataList = new ArrayList<>();
        for (int i = 0; i < mLayoutIdList.length; i++) {
            Guide guide = new Guide();
            guide.setLayoutId(mLayoutIdList[i]);
            mDataList.add(guide);
        }
        mAdapter = new GuideFragmentPagerAdapter(getSupportFragmentManager(), mDataList);

    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.view_pager_guide);
        mIndicator = findViewById(R.id.indicator_guide_point);
        mBtnSkip = findViewById(R.id.btn_skip);

        // Lets the indicator redraw its dots when the adapter's data set changes; mAdapter must
        // already exist from initVariable.
        mAdapter.registerDataSetObserver(mIndicator.getDataSetObserver());
    }

    @Override
    protected void initListener() {
        mBtnSkip.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    private void bindData() {
        mViewPager.setAdapter(mAdapter);
        // The adapter is set first so the indicator can read the page count from the pager.
        mIndicator.setViewPager(mViewPager);
    }

    private void finishGuide() {
        Intent intent = HomeActivity.getStartIntent(GuideActivity.this);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }

    @Override
    public void onFinishClickCallback() {
        finishGuide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skip:
                finishGuide();
                break;
        }
    }
}
