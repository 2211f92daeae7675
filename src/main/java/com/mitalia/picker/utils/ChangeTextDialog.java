/*
 * Shows a single-wheel picker over a caller-supplied list of strings and reports the chosen string
 * on confirm. The constructor stores the list and an optional default. onCreate builds the adapter
 * with the wheel starting at the default's position, and registers listeners that pass the centred
 * item's text to the inherited setTextviewSize. Confirm looks up the wheel's position in the list,
 * calls the callback when one is set, and dismisses. The callback can come from the constructor or
 * from setCallback.
 */
package com.mitalia.picker.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitalia.picker.R;
import com.mitalia.picker.widget.adapter.AbstractWheelTextAdapter;
import com.mitalia.picker.widget.view.OnWheelChangedListener;
import com.mitalia.picker.widget.view.OnWheelScrollListener;
import com.mitalia.picker.widget.view.WheelView;

import java.util.List;

/**
 * 用于显示单列文本选择器Dialog
 */

public class ChangeTextDialog extends BasePickerDialog implements View.OnClickListener {

    private WheelView mWvText;

    /**
     * 用于显示在wheelview上
     */
    private List<String> mTextList;

    private Context mContext;
    private CustomWheelTextAdapter mAdapter;

    private String mCurrentText;

    /**
     * 用于判断wheelview数据是否已经设置过
     */
    private boolean mIssetdata = false;
    private TextView mBtnSure;
    private TextView mBtnCancel;
    private OnDialogCallback mCallback;

    public interface OnDialogCallback {
        void onConfirm(String text);
    }

    /**
     * Serves list strings to the wheel by inflating R.layout.item_text for each row and writing
     * the text into R.id.tempValue; a null entry is shown as "null".
     */
    private class CustomWheelTextAdapter extends AbstractWheelTextAdapter {
        List<String> list;

        protected CustomWheelTextAdapter(Context context, List<String> list, int currentItem, int maxsize, int minsize) {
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

    /**
     * Leaves mCallback and mCurrentText null. The wheel then starts at the first entry, and
     * confirm only dismisses until setCallback provides a callback.
     */
    public ChangeTextDialog(Context context, List<String> addressList) {
        super(context);
        this.mContext = context;
        mTextList = addressList;
    }

    public ChangeTextDialog(Context context, List<String> addressList, @Nullable String defaultText, OnDialogCallback callback) {
        super(context);
        this.mContext = context;
        this.mCallback = callback;
        mCurrentText = defaultText;
        mTextList = addressList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_text);

        mWvText = (WheelView) findViewById(R.id.wv_text);
        mBtnSure = (TextView) findViewById(R.id.btn_confirm);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);

        mBtnSure.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        // initData only sets the flag; the data comes from the constructor.
        if (!mIssetdata) {
            initData();
        }

        // A default that is absent from the list gives -1 from indexOf, and that is clamped to 0.
        // For example, defaultText "Z" not in ["A","B"] starts on "A".
        int proviceIndex = 0;
        if (mCurrentText != null) {
            proviceIndex = mTextList.indexOf(mCurrentText);
            if (proviceIndex <= 0) proviceIndex = 0;
        }
        // The starting index is passed both to the adapter and to setCurrentItem, so the adapter
        // and the wheel begin in agreement.
        mAdapter = new CustomWheelTextAdapter(mContext, mTextList, proviceIndex, mMaxTextSize, mMinTextSize);
        mWvText.setVisibleItems(5);
        mWvText.setViewAdapter(mAdapter);
        mWvText.setCurrentItem(proviceIndex);
        mWvText.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mAdapter);
                // The adapter's current index follows the wheel; this happens after sizing has
                // been applied for the new text.
                mAdapter.setCurrentIndex(newValue);
            }
        });

        mWvText.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mAdapter);
            }
        });

    }

    private void initData() {
        mIssetdata = true;
    }

    public OnDialogCallback getCallback() {
        return mCallback;
    }

    /**
     * Can be called before or after show, because onClick reads mCallback only when the button is
     * pressed.
     */
    public void setCallback(OnDialogCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnSure) {
            // With no callback, confirm still closes the dialog and simply returns nothing.
            if (mCallback != null) {
                // The string is taken from mTextList by the wheel's position, so the list must not
                // shrink while the dialog is open.
                String text = mTextList.get(mWvText.getCurrentItem());
                mCallback.onConfirm(text);
            }
            dismiss();
        } else {
            dismiss();
        }
    }
}
