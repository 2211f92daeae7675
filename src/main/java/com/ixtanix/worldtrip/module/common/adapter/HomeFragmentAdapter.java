/*
 * Pager adapter for the home screen's tabs; it adds nothing to FragmentListPagerAdapter and only
 * hands it the fragment manager and fragment list.
 */
package com.ixtanix.worldtrip.module.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixtanix.worldtrip.module.order.adapter.FragmentListPagerAdapter;

import java.util.List;

/**
 * 主页（首页、签证订单、我的）的ViewPager的Adapter
 */

public class HomeFragmentAdapter extends FragmentListPagerAdapter {

    public HomeFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
