/*
 * Shows a list of local image paths as swipeable pages and lets the user ask to delete the one on
 * screen. getStartIntent packs the paths, start index and title into extras that initVariable
 * reads back. initView sets the "n/total" counter and builds one LocalImageItemFragment per path
 * in the pager, and initListener keeps the counter and mIndex in step with page swipes. Confirming
 * the delete dialog returns the current index to the caller as a result and closes the screen.
 */
package com.ixtanix.worldtrip.module.common.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.adapter.LocalImagePreviewAdapter;
import com.ixtanix.worldtrip.module.common.fragment.LocalImageItemFragment;
import com.ixtanix.worldtrip.util.DialogUtils;

import java.util.ArrayList;

public class LocalImagePreviewActivity extends BaseActivity implements View.OnClickListener {
	
	/** 标题 */
	private String mTitle;
	/** 当前索引 */
	private int mIndex = 0;
	/** 图片地址 */
	private ArrayList<String> mUrls;
	/** ViewPager对象 */
	private ViewPager mViewPagerImage;
	/** Fragment集合 */
	private ArrayList<LocalImageItemFragment>mFragments = new ArrayList<LocalImageItemFragment>();
	/** ViewPager适配器对象 */
	private LocalImagePreviewAdapter mImageAdapter;
	/** 删除按钮 */
	private View mBtnDelete;
	
	@NonNull
	public static Intent getStartIntent(Activity activity, ArrayList<String> urls, int currentIndex, String title) {
        Intent intent = new Intent(activity, LocalImagePreviewActivity.class);
        intent.putExtra("url", urls);
        intent.putExtra("index", currentIndex);
        intent.putExtra("title", title);
        return intent;
    }

	@Override
	protected int getLayoutId() {
		return R.layout.activity_local_image_preview;
	}

	@Override
	protected void initVariable() {
		mTitle = getIntent().getStringExtra("title");
		mUrls = getIntent().getStringArrayListExtra("url");
		mIndex = getIntent().getIntExtra("index", 0);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		if (mTitle != null) {
			setTextTitle(mTitle);
		}
		mBtnDelete = findViewById(R.id.btn_delete);
        mTextRight.setVisibility(View.VISIBLE);
        // The counter is one-based: with index 2 and five paths it reads "3/5".
        mTextRight.setText((mIndex + 1) + "/" + mUrls.size());
        // With only one image the counter is hidden, since there is nothing to page through.
        if (mUrls.size() == 1) {
            mTextRight.setVisibility(View.GONE);
        } else {
            mTextRight.setVisibility(View.VISIBLE);
        }
		initViewPager();
	}

	/**
	 * Uses mBtnDelete and mViewPagerImage, which initView assigns, so it depends on initView
	 * having run first.
	 */
	@Override
	protected void initListener() {
		//删除按钮事件
        mBtnDelete.setOnClickListener(this);
        //ViewPager页面切换监听
        mViewPagerImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the counter and mIndex to the newly selected page, so a later delete
                // reports that page.
                mTextRight.setText((position + 1) + "/" + mUrls.size());
                mIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
	}
	
	/**
	 * 初始化ViewPager数据
	 */
	private void initViewPager() {
		mViewPagerImage = (ViewPager) findViewById(R.id.image_view_page);
		// With no paths the pager gets no adapter and no fragments are built.
		if (mUrls != null && mUrls.size() != 0) {
			//构造Fragment list
			for (int i=0; i<mUrls.size(); i++) {
				LocalImageItemFragment fragment = LocalImageItemFragment.newInstance(mUrls.get(i));
				mFragments.add(fragment);
			}
			mImageAdapter = new LocalImagePreviewAdapter(getSupportFragmentManager(), mFragments);
			mViewPagerImage.setAdapter(mImageAdapter);
			// Jumps to the requested start page; the counter for it was already set in initView.
			mViewPagerImage.setCurrentItem(mIndex);
		}
	}

	/**
     * 关闭当前页面
     */
    @Override
    public void onBackPressed() {
        // Closes without setting a result, so the caller gets result code 3 only through the
        // delete path.
        finish();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
            	DialogUtils.getTemplateAlertDialogBuilder(this, true)
                		   .setMessage(R.string.delete_item_prompt)
                		   .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                            	   Intent intent = new Intent();
                            	   intent.putExtra("index", mIndex);
                            	   // The caller receives result code 3 and the "index" extra
                            	   // holding the page shown when delete was confirmed.
                            	   setResult(3, intent);
                            	   doBack(null);
                               }
                	       })
                	       .show();
            	break;
        }
    }
}
