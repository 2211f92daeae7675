/*
 * Shows one country's products in three swipeable tabs, with a header image and a title chosen by
 * that country. Each fragment is built with the country from the intent. The VisaPackageFragment
 * instance is kept, so the address button can open its selection dialog, and it reports a chosen
 * country back through onChangeCurrentCountry. The address button shows only while the first tab
 * is selected.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.adapter.ProductFragmentAdapter;
import com.ixtanix.worldtrip.module.main.fragment.TravelGuidelineFragment;
import com.ixtanix.worldtrip.module.main.fragment.TravelKitFragment;
import com.ixtanix.worldtrip.module.main.fragment.VisaPackageFragment;
import com.ixtanix.worldtrip.util.ResourceUtils;
import com.white.slidingtablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class VisaProductListActivity extends BaseActivity implements VisaPackageFragment.OnFragmentInteractionListener {

    private String mCountry;

    private ImageView mImageHeader;
    private View mBtnSelectAddress;
    private SlidingTabLayout mTabLayoutProduct;
    private ViewPager mViewPagerProduct;

    private TextView mTextSelectAddress;

    private VisaPackageFragment mVisaPackageFragment;

    @NonNull
    public static Intent getStartIntent(Context context, String country, String province, String imageHeader) {
        Intent intent = new Intent(context, VisaProductListActivity.class);
        intent.putExtra("country", country);
        intent.putExtra("province", province);
        intent.putExtra("image", imageHeader);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visa_product_list;
    }

    @Override
    protected void initVariable() {
        // This single value sets the title, the header image and all three fragments.
        mCountry = getIntent().getStringExtra("country");
    }

    @Override
    protected void initView() {
        mImageHeader = findViewById(R.id.iv_header);
        mBtnSelectAddress = findViewById(R.id.btn_select_address);
        mTextSelectAddress = findViewById(R.id.tv_select);
        mTabLayoutProduct = findViewById(R.id.tab_layout_product);

        // Order matters: index 0 must be the VisaPackageFragment, because the address button and
        // the page listener both test for position 0 to reach it.
        List<Fragment> fragments = new ArrayList<>();
        mVisaPackageFragment = VisaPackageFragment.newInstance(mCountry);
        fragments.add(mVisaPackageFragment);
        fragments.add(TravelGuidelineFragment.newInstance(mCountry));
        fragments.add(TravelKitFragment.newInstance(mCountry));
        mViewPagerProduct = findViewById(R.id.view_pager_product);
        mViewPagerProduct.setAdapter(new ProductFragmentAdapter(getSupportFragmentManager(), fragments));
        // A limit of 2 keeps both neighbours of any page loaded, so with three pages none is torn
        // down while the user swipes.
        mViewPagerProduct.setOffscreenPageLimit(2);

        // The tab titles come from a string array whose order has to match the fragments list.
        mTabLayoutProduct.setViewPager(mViewPagerProduct, getResources().getStringArray(R.array.tab_title));
    }

    @Override
    protected void initListener() {
        mBtnSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog belongs to the package fragment, so a click while any other tab is
                // current does nothing.
                if (mViewPagerProduct.getCurrentItem() == 0) {
                    mVisaPackageFragment.showDialogSelectAddress();
                }
            }
        });

        mViewPagerProduct.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to position 1 or 2 hides the button, and returning to 0 shows
                // it again; the button's look before any swipe comes from the layout.
                mBtnSelectAddress.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    private void bindData() {
        setTextTitle(mCountry);
        // The country is mapped through ResourceUtils, and the background image id of the result
        // fills the header.
        mImageHeader.setImageResource(ResourceUtils.getImageResourceByCountry(mCountry).getBgImageId());
    }

    @Override
    public void onChangeCurrentCountry(String country) {
        // Only this label changes; the title, header image and fragments keep the country from the
        // intent.
        mTextSelectAddress.setText(country);
    }
}
