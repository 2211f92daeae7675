/*
 * Cascading province, city and district picker with three WheelViews, fed from the UtilAddress
 * singleton: a province list plus city and district maps keyed by name. onCreate loads the data
 * and builds only the wheels the mode shows, in province, city, district order, because each
 * builder reads the name the previous one settled on. Turning a wheel records its name and,
 * depending on mode, rebuilds the wheels below it at index 0. Confirm hands the three current
 * names to the callback.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地址选择
 */

public class ChangeAddressDialog extends BasePickerDialog implements View.OnClickListener {
    /**
     * 全地址
     */
    public static final int MODE_ALL = 0;
    /**
     * 省、市模式
     */
    public static final int MODE_PROVINCE_CITY = 1;
    /**
     * 省模式
     */
    public static final int MODE_PROVINCE = 2;
    /**
     * Province name to its city names; the key is the exact text shown on the province wheel.
     */
    private Map<String, ArrayList<String>> mCitisDatasMap;

    private int mMode = MODE_ALL;
    /**
     * City name to district names, looked up by city name alone with no province in the key.
     */
    private Map<String, ArrayList<String>> mDistrictDatasMap;
    private ArrayList<String> mProvinceDatas;
    /**
     * Set by initData; onCreate skips data loading and wheel setup while it is true.
     */
    private boolean mIssetdata = false;
    private WheelView cWvProvince;
    private WheelView cWvCity;
    private WheelView cWvDistrict;

    private OnDialogCallback mCallback;
    private Context mContext;
    /**
     * These three start as the constructor's initial names, then track the live selection;
     * onConfirm receives them.
     */
    private String mCurrentProvinceName;
    private String mCurrentCityName;
    private String mCurrentDistrictName;

    private CustomWheelTextAdapter mProvinceAdapter;
    private CustomWheelTextAdapter mCityAdapter;
    private CustomWheelTextAdapter mDistrictAdapter;

    private TextView mBtnSure, mBtnCancel;

    /**
     * A null or unknown initial name falls back to the first entry of its list.
     */
    public ChangeAddressDialog(Context context, int mode, @Nullable String currentProvince, @Nullable String currentCity, @Nullable String currentDistrict, OnDialogCallback callback) {
        super(context);
        mContext = context;
        mCallback = callback;
        mMode = mode;
        mCurrentProvinceName = currentProvince;
        mCurrentCityName = currentCity;
        mCurrentDistrictName = currentDistrict;
    }

    /**
     * Keeps MODE_ALL and starts with no initial selection.
     */
    public ChangeAddressDialog(Context context, OnDialogCallback callback) {
        super(context);
        mContext = context;
        mCallback = callback;
    }

    /**
     * With no callback, confirm only dismisses the dialog.
     */
    public ChangeAddressDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the layout set in BasePickerDialog.init; the window settings made there still
        // apply.
        setContentView(R.layout.dialog_change_address);
        mBtnSure = (TextView) findViewById(R.id.btn_confirm);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnSure.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        if (!mIssetdata) {
            initData();
            cWvProvince = (WheelView) findViewById(R.id.wv_province);
            cWvCity = (WheelView) findViewById(R.id.wv_city);
            cWvDistrict = (WheelView) findViewById(R.id.wv_district);
            // A mode value outside the three constants matches no case, so no wheel gets an
            // adapter.
            switch (mMode) {
                case MODE_ALL: {
                    initProvinceView();
                    initCityView();
                    initDistrictView();
                    break;
                }
                case MODE_PROVINCE_CITY: {
                    initProvinceView();
                    initCityView();
                    cWvDistrict.setVisibility(View.GONE);
                    break;
                }
                case MODE_PROVINCE: {
                    initProvinceView();
                    cWvCity.setVisibility(View.GONE);
                    cWvDistrict.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    private void initProvinceView() {
        // indexOf gives -1 for a missing name, and the <= 0 check turns that into 0. For example,
        // a name at position 3 gives item 3, and an unknown name gives 0.
        int provinceCurrentItem = 0;
        if (mCurrentProvinceName != null) {
            provinceCurrentItem = mProvinceDatas.indexOf(mCurrentProvinceName);
            if (provinceCurrentItem <= 0) {
                provinceCurrentItem = 0;
            }
        }
        // Replaces the stored name with the real list entry so the city lookup uses a key from the
        // data. An empty province list makes this get throw.
        mCurrentProvinceName = mProvinceDatas.get(provinceCurrentItem);
        mProvinceAdapter = new CustomWheelTextAdapter(mContext, mProvinceDatas, provinceCurrentItem, mMaxTextSize, mMinTextSize);
        cWvProvince.setVisibleItems(5);
        cWvProvince.setViewAdapter(mProvinceAdapter);
        cWvProvince.setCurrentItem(provinceCurrentItem);
        cWvProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The name must be stored before updateCities runs, because updateCities looks up
                // cities by mCurrentProvinceName.
                String currentText = (String) mProvinceAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mProvinceAdapter);
                mProvinceAdapter.setCurrentIndex(newValue);
                mCurrentProvinceName = currentText;
                // In MODE_PROVINCE the city wheel is hidden, so it is not rebuilt.
                if (mMode == MODE_ALL || mMode == MODE_PROVINCE_CITY) {
                    updateCities();
                }
            }
        });
        cWvProvince.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Re-applies the large and small sizes once scrolling stops, using the item the
                // wheel rests on.
                String currentText = (String) mProvinceAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mProvinceAdapter);
            }
        });
    }

    private void initCityView() {
        // Depends on initProvinceView having fixed mCurrentProvinceName. A missing or empty list
        // becomes one empty entry, so the wheel always has an item and get(cityCurrentItem) cannot
        // fail.
        ArrayList<String> cities = mCitisDatasMap.get(mCurrentProvinceName);
        if (cities == null || cities.size() == 0) {
            cities = new ArrayList<String>();
            cities.add("");
        }
        int cityCurrentItem = 0;
        if (mCurrentCityName != null) {
            cityCurrentItem = cities.indexOf(mCurrentCityName);
            if (cityCurrentItem <= 0) {
                cityCurrentItem = 0;
            }
        }
        mCurrentCityName = cities.get(cityCurrentItem);
        mCityAdapter = new CustomWheelTextAdapter(mContext, cities, cityCurrentItem, mMaxTextSize, mMinTextSize);
        cWvCity.setVisibleItems(5);
        cWvCity.setViewAdapter(mCityAdapter);
        cWvCity.setCurrentItem(cityCurrentItem);
        cWvCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // This listener stays on the wheel after updateCities swaps adapters. It reads the
                // mCityAdapter field each time, so it always uses the newest adapter.
                String currentText = (String) mCityAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mCityAdapter);
                mCityAdapter.setCurrentIndex(newValue);
                mCurrentCityName = currentText;
                // Only MODE_ALL shows the district wheel.
                if (mMode == MODE_ALL) {
                    updateAreas();
                }
            }
        });
        cWvCity.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mCityAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mCityAdapter);
            }
        });


    }

    /**
     * 初始化县级地址
     */
    private void initDistrictView() {
        // Looked up by the city name initCityView settled on, with the same empty-entry fallback
        // and -1 to 0 clamping as the other wheels.
        ArrayList<String> areas = mDistrictDatasMap.get(mCurrentCityName);
        if (areas == null || areas.size() == 0) {
            areas = new ArrayList<String>();
            areas.add("");
        }

        int areaCurrentItem = 0;
        if (mCurrentDistrictName != null) {
            areaCurrentItem = areas.indexOf(mCurrentDistrictName);
            if (areaCurrentItem <= 0) {
                areaCurrentItem = 0;
            }
        }
        mCurrentDistrictName = areas.get(areaCurrentItem);
        mDistrictAdapter = new CustomWheelTextAdapter(mContext, areas, areaCurrentItem, mMaxTextSize, mMinTextSize);
        cWvDistrict.setVisibleItems(5);
        cWvDistrict.setViewAdapter(mDistrictAdapter);
        cWvDistrict.setCurrentItem(areaCurrentItem);
        cWvDistrict.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mDistrictAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mDistrictAdapter);
                // Districts have no wheel below them, so there is no cascade here.
                mCurrentDistrictName = currentText;
                mDistrictAdapter.setCurrentIndex(newValue);
            }
        });
        cWvDistrict.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mDistrictAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mDistrictAdapter);
            }
        });
    }

    /**
     * All three collections come from the UtilAddress singleton. The adapters keep references to
     * these lists rather than copies.
     */
    private void initData() {
        mIssetdata = true;
        mProvinceDatas = UtilAddress.getInstance(mContext).getProvinceDataList();
        mCitisDatasMap = UtilAddress.getInstance(mContext).getCityDataMap();
        mDistrictDatasMap = UtilAddress.getInstance(mContext).getDistrictDataMap();
    }

    /**
     * Runs after a province change. It builds a fresh adapter starting at index 0, attaches it,
     * records the first city, then cascades to updateAreas so the districts match that city.
     */
    private void updateCities() {
        ArrayList<String> cities = mCitisDatasMap.get(mCurrentProvinceName);
        if (cities == null || cities.size() == 0) {
            cities = new ArrayList<String>();
            cities.add("");
        }
        mCityAdapter = new CustomWheelTextAdapter(mContext, cities, 0, mMaxTextSize, mMinTextSize);
        cWvCity.setViewAdapter(mCityAdapter);
        cWvCity.setCurrentItem(0);
        // Reads back through the wheel's current item, which setCurrentItem(0) has just set, so
        // this is the first city or the empty entry.
        mCurrentCityName = cities.get(cWvCity.getCurrentItem());
        updateAreas();
    }

    /**
     * Rebuilds the district wheel for mCurrentCityName at index 0 and records its first district,
     * or the empty entry when the city has none.
     */
    private void updateAreas() {
        List<String> areas = mDistrictDatasMap.get(mCurrentCityName);
        if (areas == null || areas.size() == 0) {
            areas = new ArrayList<String>();
            areas.add("");
        }
        mDistrictAdapter = new CustomWheelTextAdapter(mContext, areas, 0, mMaxTextSize, mMinTextSize);
        cWvDistrict.setViewAdapter(mDistrictAdapter);
        cWvDistrict.setCurrentItem(0);
        mCurrentDistrictName = areas.get(cWvDistrict.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        // Cancel, or any other view that routes clicks here, only dismisses.
        if (v == mBtnSure) {
            if (mCallback != null) {
                // Only the district is replaced by an empty string when null; province and city
                // are passed as stored.
                mCallback.onConfirm(mCurrentProvinceName, mCurrentCityName, mCurrentDistrictName != null ? mCurrentDistrictName : "");
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    /**
     * 自定义wheel adapter
     */
    private class CustomWheelTextAdapter extends AbstractWheelTextAdapter {
        /**
         * Holds the list passed to the constructor; getItemsCount and getItemText read it
         * directly, in its order.
         */
        List<String> list;

        protected CustomWheelTextAdapter(Context context, List<String> mDatas, int currentItem, int maxsize, int minsize) {
            // Item views inflate item_text and write their text into tempValue. The starting index
            // and both text sizes go to the base adapter.
            super(context, R.layout.item_text, 0, currentItem, maxsize, minsize);
            list = mDatas;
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
            // String.valueOf turns a null entry into the text "null".
            return String.valueOf(list.get(index));
        }

    }

    /**
     * Called once on confirm, just before the dialog dismisses; district is never null.
     */
    public interface OnDialogCallback {
        void onConfirm(String province, String city, String district);
    }
}
