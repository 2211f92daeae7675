/*
 * Builds one ShootGuideItemFragment per integer in mData and keeps them in the inherited
 * mFragmentList. A fragment already held by the FragmentManager under the tag made of the class
 * simple name plus the integer is reused. notifyDataSetChanged removes all listed fragments, runs
 * the removals at once, and then rebuilds the list before the base notify.
 */
package com.ixtanix.worldtrip.module.order.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixtanix.worldtrip.module.order.fragment.ShootGuideItemFragment;

import java.util.List;

/**
 * ViewPager的Adapter
 */

public class ShootGuideFragmentPagerAdapter extends FragmentListPagerAdapter {

    private List<Integer> mData;

    public ShootGuideFragmentPagerAdapter(FragmentManager fm, List<Integer> list) {
        super(fm);
        mData = list;
        initFragmentList();
    }

    public void initFragmentList() {

        for (int i = 0; i < mData.size(); i++) {
            Integer tag = mData.get(i);
            Fragment fragment = mFragmentManager
                    .findFragmentByTag(ShootGuideItemFragment.class.getSimpleName() + tag);
            if (fragment == null) {
                fragment = ShootGuideItemFragment.newInstance(tag);
                // Relies on newInstance setting an arguments Bundle, since getArguments otherwise
                // returns null; the tag is stored under fragment_tag_name.
                Bundle arguments = fragment.getArguments();
                arguments.putString("fragment_tag_name",
                        ShootGuideItemFragment.class.getSimpleName() + tag);
            }
            mFragmentList.add(fragment);
        }
    }

    @Override
    public void notifyDataSetChanged() {

        // Finish removed fragments.
        for (int i = 0; i < mFragmentList.size(); i++) {
            mFragmentManager.beginTransaction().remove(mFragmentList.get(i)).commit();
        }
        // Forces the removals to finish before initFragmentList runs, so its tag lookups do not
        // hand back the fragments just removed.
        mFragmentManager.executePendingTransactions();

        mFragmentList.clear();
        initFragmentList();
        super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        // Matches mFragmentList's size after initFragmentList, which adds exactly one fragment per
        // entry.
        return mData.size();
    }
}
