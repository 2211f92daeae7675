/*
 * Shows a weight picker with an integer wheel of 20 to 120 and a one-digit decimal wheel of 0 to
 * 9, returning the pick as a string such as "65.3". initData builds both string lists in onCreate
 * before the adapters are made. The default weight string is split at its first dot to preselect
 * each wheel, and any failure or absent value falls back to the first row. On confirm the two
 * selected strings are joined with a dot and passed to the callback when one is set.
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

/**
 * 用于显示体重选择Dialog
 */

public class ChangeWeightDialog extends BasePickerDialog implements View.OnClickListener {

    private WheelView mWvInteger;
    private WheelView mWvDecimal;

    /**
     * 用于显示在wheelview上
     */
    private ArrayList<String> mIntegerList;
    private ArrayList<String> mDecimalList;

    /**
     * Set by both constructors and passed to the two adapters in onCreate.
     */
    private Context mContext;
    private CustomWheelTextAdapter mIntegerAdapter;
    private CustomWheelTextAdapter mDecimalAdapter;

    /**
     * Default weight in "integer.decimal" form; it may be null, which the parsing in onCreate
     * absorbs.
     */
    private String mCurrentText;

    /**
     * 用于判断wheelview数据是否已经设置过
     */
    private boolean mIssetdata = false;
    private TextView mBtnSure;
    private TextView mBtnCancel;
    private OnDialogCallback mCallback;

    public interface OnDialogCallback {
        void onConfirm(String weight);
    }

    /**
     * Renders list strings into R.layout.item_text rows through R.id.tempValue; wheel positions
     * map directly to list indices.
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
            return list.get(index) + "";
        }
    }

    public ChangeWeightDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The weight must be of the form "65.3" to preselect both wheels; other forms fall back as
     * onCreate describes.
     */
    public ChangeWeightDialog(Context context, String weight, OnDialogCallback callback) {
        super(context);
        this.mContext = context;
        this.mCallback = callback;
        mCurrentText = weight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_change_weight);

        mWvInteger = (WheelView) findViewById(R.id.selection_wheel1);
        mWvDecimal = (WheelView) findViewById(R.id.selection_wheel2);
        mBtnSure = (TextView) findViewById(R.id.btn_confirm);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);

        mBtnSure.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        // The lists must exist before the adapters are built below, because both adapters and the
        // index lookups read them.
        if (!mIssetdata) {
            initData();
        }

        // Example: "65.3" gives substring(0, 2) = "65", which is index 45 because the list starts
        // at 20. A null weight throws a NullPointerException, and a string without a dot makes
        // substring(0, -1) throw; both are caught and leave 0.
        int integerIndex = 0;
        try {
            integerIndex = mIntegerList.indexOf(mCurrentText.substring(0, mCurrentText.indexOf(".")));
        } catch (Exception ignore) {

        }

        // A value outside 20 to 120, such as "150.0", is not found (-1) and is clamped to row 0,
        // which is "20".
        if (integerIndex < 0) integerIndex = 0;
        mIntegerAdapter = new CustomWheelTextAdapter(mContext, mIntegerList, integerIndex, mMaxTextSize, mMinTextSize);
        mWvInteger.setVisibleItems(5);
        mWvInteger.setViewAdapter(mIntegerAdapter);
        mWvInteger.setCurrentItem(integerIndex);
        // Unlike the other pickers, these change listeners do not update the adapter's current
        // index; they only apply sizing.
        mWvInteger.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mIntegerAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mIntegerAdapter);
            }
        });

        mWvInteger.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mIntegerAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mIntegerAdapter);
            }
        });

        // Example: "65.3" gives substring(3, 4) = "3", which is index 3. With no dot, indexOf(".")
        // + 1 is 0, so "65" is looked up whole, is not found, and gives 0. "65.35" gives "35",
        // which is also absent, so 0.
        int decimalIndex = 0;
        try {
            decimalIndex = mDecimalList.indexOf(mCurrentText.substring(mCurrentText.indexOf(".") + 1, mCurrentText.length()));
        } catch (Exception ignore) {

        }

        if (decimalIndex < 0) decimalIndex = 0;
        mDecimalAdapter = new CustomWheelTextAdapter(mContext, mDecimalList, decimalIndex, mMaxTextSize, mMinTextSize);
        mWvDecimal.setVisibleItems(5);
        mWvDecimal.setViewAdapter(mDecimalAdapter);
        mWvDecimal.setCurrentItem(decimalIndex);
        mWvDecimal.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mDecimalAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mDecimalAdapter);
            }
        });

        mWvDecimal.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mDecimalAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mDecimalAdapter);
            }
        });

    }

    /**
     * Builds 101 integer strings ("20" to "120") and 10 decimal strings ("0" to "9"). The flag
     * keeps a repeated onCreate from rebuilding the lists.
     */
    private void initData() {
        mIntegerList = new ArrayList<String>();
        for (int i = 20; i <= 120; i++) {
            mIntegerList.add(i + "");
        }
        mDecimalList = new ArrayList<String>();
        for (int i = 0; i <= 9; i++) {
            mDecimalList.add(i + "");
        }
        mIssetdata = true;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnSure) {
            // Joins the two selections with a dot. For example, integer row 45 and decimal row 3
            // give "65.3"; the result always has exactly one decimal digit.
            String weight = mIntegerList.get(mWvInteger.getCurrentItem()) + "." + mDecimalList.get(mWvDecimal.getCurrentItem());
            if (mCallback != null) {
                mCallback.onConfirm(weight);
            }
            dismiss();
        } else {
            dismiss();
        }
    }
}
