/*
 * Pager adapter whose pages are exactly the fragments in a list, in list order. The fragment
 * manager and the list sit in protected fields so subclasses can fill or read them, and the page
 * count and each page come straight from that list.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的Adapter：页面就是mFragmentList中的Fragment，按列表顺序排列
 */

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    protected FragmentManager mFragmentManager;
    protected List<Fragment> mFragmentList;

    /**
     * Starts with an empty list that the subclass fills.
     */
    public FragmentListPagerAdapter(FragmentManager fm) {
        this(fm, new ArrayList<Fragment>());
    }

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentManager = fm;
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // the list entry itself becomes the page; position is a list index from 0 to getCount() -
        // 1.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
