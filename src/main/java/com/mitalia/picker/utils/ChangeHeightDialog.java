/*
 * Shows a one-wheel picker of heights from 100 to 240 and hands the chosen entry to
 * OnDialogCallback on confirm. onCreate builds the list, selects the entry matching the text given
 * to the constructor, and wires the wheel to a CustomWheelTextAdapter over that list. Both buttons
 * close the dialog, and only confirm reports a value.
 */
package com.mitalia.picker.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitalia.picker.R;
import com.mitalia.picker.widget.adapter.AbstractWheelTextAdapter;
import com.mitalia.picker.widget.view.OnWheelChangedListener;
import com.mitalia.picker.widget.view.OnWheelScrollListener;
import com.mitalia.picker.widget.view.WheelView;

import java.util.ArrayList;

public class ChangeHeightDialog extends BasePickerDialog implements View.OnClickListener {
	private Context mContext;
	private WheelView mWheelView;
	private OnDialogCallback mCallback;
	private TextView mBtnSure;
	private TextView mBtnCancel;
	/**
	 * Set by initData, so the height list is built once per dialog instance even if onCreate runs
	 * again.
	 */
	private boolean mIssetdata = false;
	private ArrayList<String> mHeightList;
	private CustomWheelTextAdapter mAdapter;
	private String mCurrentText;
	
	public interface OnDialogCallback {
		public void onConfirm(String text);
	}
	
	public ChangeHeightDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * currentText is matched against the list entries as a string, for example "175".
	 */
	public ChangeHeightDialog(Context context, String currentText ,OnDialogCallback callback) {
		super(context);
		mContext = context;
		mCallback = callback;
		mCurrentText = currentText;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.dialog_change_text);
		mWheelView = (WheelView) findViewById(R.id.wv_text);
		mBtnSure = (TextView) findViewById(R.id.btn_confirm);
		mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
		mBtnSure.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		
		if (!mIssetdata) {
			initData();
		}
		
		// Text that is not found, or null, gives -1 from indexOf and falls back to index 0, the
		// entry "100".
		int currentIndex = mHeightList.indexOf(mCurrentText);
		currentIndex = currentIndex < 0 ? 0 : currentIndex;
		mAdapter = new CustomWheelTextAdapter(mContext, mHeightList, currentIndex, mMaxTextSize, mMinTextSize);
		mWheelView.setVisibleItems(5);
		mWheelView.setViewAdapter(mAdapter);
		mWheelView.setCurrentItem(currentIndex);
		
		mWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Re-sizes the item text each time the selected row changes, and again when
				// scrolling settles.
				String currentText = (String)mAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText,mAdapter);
			}
		});
        
		mWheelView.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String)mAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText,mAdapter);
			}
		});

    }
    
	private void initData() {
		mHeightList = new ArrayList<String>();
		// Inclusive bounds give 141 entries, "100" through "240".
		for (int i = 100; i <= 240; i++) {
			mHeightList.add("" + i);
		}
		mIssetdata = true;
	}
	
	/**
	 * Adapter showing one list entry per row, with the item_text layout and its tempValue text
	 * view.
	 */
	private class CustomWheelTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;
        
        protected CustomWheelTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_text, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }
        
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }
        
        @Override
        public int getItemsCount() {
            return list.size();
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index)+"";
        }
    }


	@Override
	public void onClick(View v) {
		if (v == mBtnSure) {
			// Reads from the list by the wheel's position rather than from mCurrentText, which is
			// only the starting value.
			String selectedHeight = mHeightList.get(mWheelView.getCurrentItem());
			if (mCallback != null) {
				mCallback.onConfirm(selectedHeight);
			}
			dismiss();
		} else {// 否则默认只是关闭窗口
			dismiss();
		}		
	}
	
}
