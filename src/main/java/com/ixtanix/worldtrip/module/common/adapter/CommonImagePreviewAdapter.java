/*
 * Pages a caller-supplied list of CommonImageItemFragment through a FragmentPagerAdapter and lets
 * the list be swapped at runtime. setFragment removes the old fragments from the FragmentManager
 * synchronously, replaces the list and asks the pager to refresh. getItemPosition then marks pages
 * no longer in the list as gone.
 */
package com.ixtanix.worldtrip.module.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.ixtanix.worldtrip.module.common.fragment.CommonImageItemFragment;

import java.util.ArrayList;

public class CommonImagePreviewAdapter extends FragmentPagerAdapter{
    
    /** Fragment集合对象 */
	private ArrayList<CommonImageItemFragment> mFragmentList;
	/** FragmentManager对象 */
    private FragmentManager mFragmentManager;
	
	/**
	 * Leaves the list and the manager unset; getItem, getCount and setFragment all read them, so
	 * these need the two-argument constructor.
	 */
	public CommonImagePreviewAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public CommonImagePreviewAdapter(FragmentManager fm, ArrayList<CommonImageItemFragment> fragments) {
		super(fm);
		mFragmentManager = fm;
		mFragmentList = fragments;
	}
	
	@Override
	public CommonImageItemFragment getItem(int i) {
		return mFragmentList.get(i);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
	
	@Override
    public Object instantiateItem(ViewGroup container, final int position) {
	    return super.instantiateItem(container, position);
    }
	
	@Override
	public int getItemPosition(Object object) {
		// A fragment still in the current list keeps its place; any other returns POSITION_NONE,
		// so the pager destroys its page after notifyDataSetChanged.
		return mFragmentList.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}
	
	/**
	 * 设置Fragment数据
	 */
	public void setFragment(ArrayList<CommonImageItemFragment> fragments) {
	    // An empty new list skips the removal and only swaps the list.
	    if (fragments.size() != 0) {
	        // The old fragments are removed and the transaction is executed right away, before the
	        // list is replaced, so the pager does not find and reattach an old fragment at a
	        // reused position.
	        FragmentTransaction ft = mFragmentManager.beginTransaction();
	        for (Fragment f : mFragmentList) {
	        	ft.remove(f);
	        }
	        ft.commit();
	        mFragmentManager.executePendingTransactions();
	    }
	    mFragmentList = fragments;
	    notifyDataSetChanged();
	}
}
