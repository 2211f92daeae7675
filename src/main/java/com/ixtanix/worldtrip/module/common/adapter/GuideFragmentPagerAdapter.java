/*
 * Builds one guide page per Guide entry, creating a fresh GuideItemFragment from the page's
 * position, the total page count and that entry's layout id; FragmentStatePagerAdapter keeps only
 * the saved state of pages that are off screen.
 */
package com.ixtanix.worldtrip.module.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixtanix.worldtrip.model.entity.Guide;
import com.ixtanix.worldtrip.module.common.fragment.GuideItemFragment;

import java.util.List;

public class GuideFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Guide> list; 
    public GuideFragmentPagerAdapter(FragmentManager fm, List<Guide> list) { 
        super(fm); 
        this.list  = list; 
    } 
    @Override 
    public Fragment getItem(int position) {   
        return GuideItemFragment.newInstance(position, list.size(), list.get(position).getLayoutId()); 
    } 
    @Override 
    public int getCount() { 
        return list.size(); }
}
