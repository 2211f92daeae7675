/*
 * Shows a swipeable sequence of four example shooting pictures with a dot indicator. The screen
 * closes when the user taps skip or when a page fragment reports its finish button through
 * FragmentListener. Each setup adds one to a stored count of how often the guide has been shown.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.order.adapter.ShootGuideFragmentPagerAdapter;
import com.ixtanix.worldtrip.module.order.fragment.ShootGuideItemFragment;
import com.ixtanix.worldtrip.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ShootGuideActivity extends BaseActivity implements ShootGuideItemFragment.FragmentListener,View.OnClickListener{

    /**
     * Drawable ids in page order; their count sets the number of pages and indicator dots.
     */
    private int[] mImageResIds = new int[] { R.drawable.shooting_example1,
            R.drawable.shooting_example2, R.drawable.shooting_example3,
            R.drawable.shooting_example4 };

    private ViewPager mViewPager;
    private CircleIndicator mIndicator;
    private List<Integer> mDataList;
    private ShootGuideFragmentPagerAdapter mAdapter;

    private View mBtnSkip;

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, ShootGuideActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shoot_guide;
    }

    @Override
    protected void initVariable() {
        mDataList = new ArrayList<>();
        // Boxed into a list because the pager adapter takes List<Integer>.
        for (int i = 0; i < mImageResIds.length; i++) {
            mDataList.add(mImageResIds[i]);
        }
        mAdapter = new ShootGuideFragmentPagerAdapter(getSupportFragmentManager(), mDataList);
        // Reads the stored count and writes it back plus one, so for example 2 becomes 3.
        PreferencesUtils.updateShootGuideCount(PreferencesUtils.getShootGuideCount() + 1);
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager_guide);
        mIndicator = (CircleIndicator) findViewById(R.id.indicator_guide_point);
        mBtnSkip = findViewById(R.id.btn_skip);

        // Lets the indicator redraw its dots whenever the adapter's data set changes.
        mAdapter.registerDataSetObserver(mIndicator.getDataSetObserver());
    }

    @Override
    protected void initListener() {
        mBtnSkip.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Uses the pager and indicator from initView and the adapter from initVariable. The indicator
     * is attached after the adapter so it picks up the page count.
     */
    private void bindData() {
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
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

    /**
     * Skip and the fragment's finish callback both end here, and this path only finishes the
     * activity.
     */
    private void finishGuide() {
        finish();
    }

}
