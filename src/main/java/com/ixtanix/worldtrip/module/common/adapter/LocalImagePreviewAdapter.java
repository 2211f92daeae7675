/*
 * Pages a list of LocalImageItemFragment through a FragmentPagerAdapter and allows the list to be
 * swapped with setFragment. Because getItemPosition always answers POSITION_NONE, every page is
 * rebuilt each time notifyDataSetChanged runs.
 */
package com.ixtanix.worldtrip.module.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.ixtanix.worldtrip.module.common.fragment.LocalImageItemFragment;

import java.util.ArrayList;

public class LocalImagePreviewAdapter extends FragmentPagerAdapter {
    
	/** Fragment集合对象 */
	private ArrayList<LocalImageItemFragment> mFragmentList;
	/** FragmentManager对象 */
    private FragmentManager mFragmentManager;
	
	/**
	 * Sets neither the list nor the manager, which getItem, getCount and setFragment read.
	 */
	public LocalImagePreviewAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public LocalImagePreviewAdapter(FragmentManager fm, ArrayList<LocalImageItemFragment> fragments) {
		super(fm);
		mFragmentManager = fm;
		mFragmentList = fragments;
	}

	@Override
	public LocalImageItemFragment getItem(int i) {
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
		return POSITION_NONE;
	}
	
	/**
	 * 设置Fragment数据
	 */
	public void setFragment(ArrayList<LocalImageItemFragment> fragments) {
	    // Removes every old fragment synchronously before swapping the list, so a reused position
	    // is not filled with an old fragment. An empty new list skips this and only replaces the
	    // list.
	    if (fragments.size() != 0) {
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
