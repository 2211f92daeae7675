/*
 * Pager adapter for the product page's tabs; it adds nothing to FragmentListPagerAdapter and only
 * hands it the fragment manager and fragment list.
 */
package com.ixtanix.worldtrip.module.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixtanix.worldtrip.module.order.adapter.FragmentListPagerAdapter;

import java.util.List;

/**
 * 签证产品列表页（签证套餐、出行指南、旅行装备）的ViewPager的Adapter
 */

public class ProductFragmentAdapter extends FragmentListPagerAdapter {

    public ProductFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
