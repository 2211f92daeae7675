/*
 * Shows a swipeable full-screen preview of a list of image URLs passed in the start intent,
 * opening at a chosen index. getStartIntent packs the URLs and index, initVariable reads them
 * back, initViewPager builds one CommonImageItemFragment per URL behind a pager adapter, and the
 * page-change listener keeps mIndex and the "current/total" counter in step as the user swipes.
 */
package com.ixtanix.worldtrip.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.adapter.CommonImagePreviewAdapter;
import com.ixtanix.worldtrip.module.common.fragment.CommonImageItemFragment;

import java.util.ArrayList;

/**
 * 《图片预览》
 */

public class CommonImagePreviewActivity extends BaseActivity {

    private ViewPager mViewPagerImage;
    private ArrayList<String> mUrls;
    /**
     * Zero-based position of the shown image; it starts from the intent extra and follows each
     * page selection.
     */
    private int mIndex = 0;
    private ArrayList<CommonImageItemFragment> mFragments = new ArrayList<>();
    private CommonImagePreviewAdapter mCommonImagePreviewAdapter;

    @NonNull
    public static Intent getStartIntent(Activity activity, boolean downloadEnable, ArrayList<String> urls, int currentIndex) {
        Intent intent = new Intent(activity, CommonImagePreviewActivity.class);
        intent.putExtra("downloadEnable", downloadEnable);
        // These extra keys must match the ones read back in initVariable.
        intent.putExtra("infos", urls);
        intent.putExtra("imageIndex", currentIndex);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_image_preview;
    }

    @Override
    protected void initVariable() {
        mUrls = getIntent().getStringArrayListExtra("infos");
        mIndex = getIntent().getIntExtra("imageIndex", 0);
    }

    @Override
    protected void initView() {
        mTextRight.setVisibility(View.VISIBLE);
        // The counter is one-based: index 2 of 5 URLs shows "3/5".
        mTextRight.setText((mIndex + 1) + "/" + mUrls.size());
        initViewPager();
    }

    @Override
    protected void initListener() {
        // Requires initView to have run first, since mViewPagerImage is only assigned in
        // initViewPager.
        mViewPagerImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTextRight.setText((position + 1) + "/" + mUrls.size());
                mIndex=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViewPager() {
        mViewPagerImage = findViewById(R.id.image_view_page);
        // With no URLs the pager gets no adapter, so nothing is shown and mFragments stays empty.
        if (mUrls == null || mUrls.size() == 0)
            return;

        for (int i = 0; i < mUrls.size(); i++) {
            CommonImageItemFragment fragment = CommonImageItemFragment.newInstance(mUrls.get(i));
            mFragments.add(fragment);
        }
        mCommonImagePreviewAdapter = new CommonImagePreviewAdapter(getSupportFragmentManager(), mFragments);
        mViewPagerImage.setAdapter(mCommonImagePreviewAdapter);
        // Jumps to the requested image only after the adapter is set, because before that the
        // pager has no pages to select.
        mViewPagerImage.setCurrentItem(mIndex);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
