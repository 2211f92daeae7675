/*
 * Shows a two-wheel picker dialog where the user picks a residence place and a work place from one
 * shared province list, then gets both back on confirm. The full constructor stores the list, the
 * two defaults, the two titles and the callback. onCreate inflates the layout, applies the titles
 * through title(), and builds one adapter per wheel, each starting at its default's position in
 * the list. Each wheel's change and scroll-finished listeners pass the centred item's text and
 * that wheel's adapter to the inherited setTextviewSize. On confirm, each wheel's current position
 * is looked up in the list and both strings go to the callback before the dialog dismisses.
 */
package com.mitalia.picker.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
 * 户籍和工作地选择对话框
 */

public class ChangeResidenceWorkDialog extends BasePickerDialog implements View.OnClickListener {

    /**
     * Both wheels read the same mProvinceList, so a position on either wheel indexes into that one
     * list.
     */
    private WheelView mWvResidencePlace;
    private WheelView mWvWorkPlace;

    /**
     * 用于显示在wheelview上
     */
    private ArrayList<String> mProvinceList;

    /**
     * Set only by the full constructor, and passed to both adapters in onCreate.
     */
    private Context mContext;
    private CustomWheelTextAdapter mResidencePlaceAdapter;
    private CustomWheelTextAdapter mWorkPlaceAdapter;

    /**
     * 户籍
     */
    private String mCurrentResidencePlace;

    /**
     * 工作地
     */
    private String mCurrentWorkPlace;

    /**
     * 户籍标题
     */
    private String mResidencePlaceTitle;

    /**
     * 工作地标题
     */
    private String mWorkPlaceTitle;

    /**
     * 用于判断wheelview数据是否已经设置过
     */
    private boolean mIsSetData = false;
    /**
     * These view fields stay null until onCreate has run; title() checks mRootTitleView for
     * exactly that reason.
     */
    private TextView mBtnSure;
    private TextView mBtnCancel;
    private View mRootTitleView;
    private TextView mResidenceTitleView;
    private TextView mWorkTitleView;
    private OnDialogCallback mCallback;

    public interface OnDialogCallback {
        void onConfirm(String residencePlace, String workPlace);
    }

    /**
     * Feeds list strings to a wheel by inflating R.layout.item_text for each row and writing its
     * text into R.id.tempValue. The currentItem, maxsize and minsize values are handed to the base
     * adapter unchanged.
     */
    private class CustomWheelTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        /**
         * The list is kept by reference, so the adapter shows whatever the caller's list holds at
         * draw time.
         */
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
            // Concatenating with "" turns a null entry into the text "null" instead of failing.
            return list.get(index) + "";
        }
    }

    /**
     * Sets none of this class's own fields; of them, only the titles can be filled afterwards,
     * through title().
     */
    public ChangeResidenceWorkDialog(Context context) {
        super(context);
    }


    /**
     * @param context
     * @param provinceList        列表数据
     * @param residencePlace      默认户籍，若为空，则默认显示第一条
     * @param workPlace           默认工作地，若为空，则默认显示第一条
     * @param residencePlaceTitle 户籍标题
     * @param workPlaceTitle      工作地标题
     * @param callback            回调
     */
    public ChangeResidenceWorkDialog(@NonNull Context context,
                                     @NonNull ArrayList<String> provinceList,
                                     @Nullable String residencePlace,
                                     @Nullable String workPlace,
                                     @Nullable String residencePlaceTitle,
                                     @Nullable String workPlaceTitle,
                                     @NonNull OnDialogCallback callback) {
        super(context);
        this.mContext = context;
        this.mCallback = callback;
        this.mResidencePlaceTitle = residencePlaceTitle;
        this.mCurrentResidencePlace = residencePlace;
        this.mWorkPlaceTitle = workPlaceTitle;
        this.mCurrentWorkPlace = workPlace;
        mProvinceList = provinceList;
    }

    /**
     * 设置标题
     *
     * @param residencePlaceTitle 户籍标题
     * @param workPlaceTitle      工作地标题
     */
    public ChangeResidenceWorkDialog title(@Nullable String residencePlaceTitle,
                                           @Nullable String workPlaceTitle) {
        // The titles are stored first, so a call made before the dialog is shown is kept and
        // applied again in onCreate.
        this.mResidencePlaceTitle = residencePlaceTitle;
        this.mWorkPlaceTitle = workPlaceTitle;
        // 视图尚未创建时只保存标题，onCreate中再应用
        if (mRootTitleView == null) {
            return this;
        }
        // The header row shows only when both titles are non-empty. For example, title("A", null)
        // hides the whole row, including the "A" title.
        if (TextUtils.isEmpty(mResidencePlaceTitle) ||
                TextUtils.isEmpty(mWorkPlaceTitle)) {
            mRootTitleView.setVisibility(View.GONE);
        } else {
            mRootTitleView.setVisibility(View.VISIBLE);
            mResidenceTitleView.setText(mResidencePlaceTitle);
            mWorkTitleView.setText(mWorkPlaceTitle);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_residence);

        mWvResidencePlace = (WheelView) findViewById(R.id.selection_wheel1);
        mWvWorkPlace = (WheelView) findViewById(R.id.selection_wheel2);
        mBtnSure = (TextView) findViewById(R.id.btn_confirm);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mRootTitleView = findViewById(R.id.layout_root_title);
        mResidenceTitleView = (TextView) findViewById(R.id.selection_title1);
        mWorkTitleView = (TextView) findViewById(R.id.selection_title2);

        // Must run after the findViewById calls; otherwise mRootTitleView is still null and
        // title() would only store the values.
        title(mResidencePlaceTitle, mWorkPlaceTitle);
        mBtnSure.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        // initData only sets the flag here, because the list itself comes from the constructor.
        if (!mIsSetData) {
            initData();
        }

        // indexOf gives -1 when the default is absent, and that is clamped to 0. For example, a
        // default "X" not in the list shows the first entry; a null default skips the lookup and
        // also starts at 0.
        int residenceIndex = 0;
        if (mCurrentResidencePlace != null) {
            residenceIndex = mProvinceList.indexOf(mCurrentResidencePlace);
            if (residenceIndex <= 0) residenceIndex = 0;
        }
        // The same index is given to the adapter as its current item and to the wheel as its
        // position, so both agree at start.
        mResidencePlaceAdapter = new CustomWheelTextAdapter(mContext, mProvinceList, residenceIndex, mMaxTextSize, mMinTextSize);
        mWvResidencePlace.setVisibleItems(5);
        mWvResidencePlace.setViewAdapter(mResidencePlaceAdapter);
        mWvResidencePlace.setCurrentItem(residenceIndex);
        mWvResidencePlace.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The text comes from the wheel's current position, and only afterwards is the
                // adapter's current index moved to newValue.
                String currentText = (String) mResidencePlaceAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mResidencePlaceAdapter);
                mResidencePlaceAdapter.setCurrentIndex(newValue);
            }
        });

        mWvResidencePlace.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            // When a fling stops, sizing is applied again for the row the wheel settled on; the
            // adapter's current index is left as the change listener set it.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mResidencePlaceAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mResidencePlaceAdapter);
            }
        });


        // Same lookup and clamp as for the residence wheel, applied to the work-place default
        // against the same list.
        int workIndex = 0;
        if (mCurrentWorkPlace != null) {
            workIndex = mProvinceList.indexOf(mCurrentWorkPlace);
            if (workIndex <= 0) workIndex = 0;
        }

        mWorkPlaceAdapter = new CustomWheelTextAdapter(mContext, mProvinceList, workIndex, mMaxTextSize, mMinTextSize);
        mWvWorkPlace.setVisibleItems(5);
        mWvWorkPlace.setViewAdapter(mWorkPlaceAdapter);
        mWvWorkPlace.setCurrentItem(workIndex);
        mWvWorkPlace.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mWorkPlaceAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mWorkPlaceAdapter);
                mWorkPlaceAdapter.setCurrentIndex(newValue);
            }
        });

        mWvWorkPlace.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mWorkPlaceAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mWorkPlaceAdapter);
            }
        });
    }

    private void initData() {
        mIsSetData = true;
    }

    @Override
    public void onClick(View v) {
        // The selections are read from the wheels' positions at click time, not from the adapters'
        // stored indices. They are written back into the current fields before the callback runs.
        // Any other registered click (cancel) dismisses without calling back.
        if (v == mBtnSure) {
            mCurrentResidencePlace = mProvinceList.get(mWvResidencePlace.getCurrentItem());
            mCurrentWorkPlace = mProvinceList.get(mWvWorkPlace.getCurrentItem());
            mCallback.onConfirm(mCurrentResidencePlace, mCurrentWorkPlace);
            dismiss();
        } else {
            dismiss();
        }
    }
}
