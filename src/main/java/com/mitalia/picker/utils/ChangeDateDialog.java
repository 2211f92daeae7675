/*
 * Shows a three-wheel year/month/day picker dialog and reports the chosen date through
 * OnDialogCallback when the confirm button is pressed. Three string lists hold the wheel items,
 * and each wheel gets a CalendarTextAdapter over its list. The mCurrentYear, mCurrentMonth and
 * mCurrentDay fields track the selection. Changing the year rebuilds the month list and resets the
 * month wheel to its first item; changing the month rebuilds the day list through calDays and
 * resets the day wheel. The wheel setters such as setCurrentYear touch the views, so they need
 * onCreate to have run; setCurrentDateByTimeMills only stores the time until then, and onCreate
 * applies it as its last step.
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
import java.util.Calendar;

public class ChangeDateDialog extends BasePickerDialog implements View.OnClickListener {
	private WheelView mWvYear;
	private WheelView mWvMonth;
	private WheelView mWvDay;
	/**
	 * Item lists for the three wheels, holding numbers as decimal strings; selection lookups use
	 * indexOf on these strings, so values must be stored exactly as String.valueOf prints them.
	 */
	private ArrayList<String> mYearList = new ArrayList<String>();
	private ArrayList<String> mMonthList = new ArrayList<String>();
	private ArrayList<String> mDayList = new ArrayList<String>();
	//自定义适配器
	private CalendarTextAdapter mYearAdapter;
	private CalendarTextAdapter mMonthAdapter;
	private CalendarTextAdapter mDayAdapter;
	//日期范围
	private int mStartYear = 1900;
	private int mEndYear = 2116;
	/**
	 * Date the wheels jump to at the end of onCreate; it defaults to the moment the dialog object
	 * is created.
	 */
	private long mInitMills = System.currentTimeMillis();
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2116;
    /**
     * Selected date, with month and day counted from 1; it starts as 1 January of the current
     * system year, and these values decide which day list initData builds.
     */
    private int mCurrentYear = getYear();
    private int mCurrentMonth = 1;
    private int mCurrentDay = 1;
    private TextView mBtnSure;
    private TextView mBtnCancel;
    private OnDialogCallback mCallback;
    private Context mContext;
    /**
     * mHasInitedView becomes true only at the end of onCreate and keeps setCurrentDateByTimeMills
     * from touching wheels that do not exist yet.
     */
    private boolean mHasInitedData = false;
    private boolean mHasInitedView = false;

    
	public ChangeDateDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	//以系统时间为开始默认日期
	public ChangeDateDialog(Context context, long currentMills, OnDialogCallback callback) {
		super(context);
		mContext = context;
		mCallback = callback;
		mInitMills = currentMills;
	}
	
	//以系统时间为开始默认日期
	public ChangeDateDialog(Context context, OnDialogCallback callback) {
		super(context);
		mContext = context;
		mCallback = callback;
	}
	
	/**
	 * Builds all item lists right away from the given range, so the range takes effect even before
	 * onCreate.
	 */
	public ChangeDateDialog(Context context, int startYear, int endYear, OnDialogCallback callback) {
		this(context);
		mStartYear = startYear ;
		mEndYear = endYear;
		mCallback = callback;
		initData();
	}
	
	/**
	 * Delegates to the range constructor first, which builds the lists, then records the start
	 * time that onCreate applies.
	 */
	public ChangeDateDialog(Context context, int startYear, int endYear, long currentMills, OnDialogCallback callback) {
		this(context, startYear, endYear, callback);
		mInitMills = currentMills;
	}

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.dialog_change_date);
        mWvYear = (WheelView) findViewById(R.id.wv_year);
        mWvMonth = (WheelView) findViewById(R.id.wv_month);
        mWvDay = (WheelView) findViewById(R.id.wv_day);
        mBtnSure = (TextView) findViewById(R.id.btn_confirm);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnSure.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        if (!mHasInitedData) {
        	initData();
        }
        
        // indexOf gives -1 when mCurrentYear lies outside the year list, for example a year below
        // mStartYear.
        mYearAdapter = new CalendarTextAdapter(mContext, mYearList, mYearList.indexOf(String.valueOf(mCurrentYear)),mMaxTextSize,mMinTextSize);
		mWvYear.setVisibleItems(5);
		mWvYear.setViewAdapter(mYearAdapter);
		mWvYear.setCurrentItem(mYearList.indexOf(String.valueOf(mCurrentYear)));		
		
		mMonthAdapter = new CalendarTextAdapter(mContext, mMonthList, mMonthList.indexOf(String.valueOf(mCurrentMonth)), mMaxTextSize,mMinTextSize);
		mWvMonth.setVisibleItems(5);
		mWvMonth.setViewAdapter(mMonthAdapter);
		mWvMonth.setCurrentItem(mMonthList.indexOf(String.valueOf(mCurrentMonth)));
		
		// The day list holds "1".."n" in order, so day d sits at index d-1; the 15th is at index
		// 14.
		mDayAdapter = new CalendarTextAdapter(mContext, mDayList, mCurrentDay - 1, mMaxTextSize, mMinTextSize);
		mWvDay.setVisibleItems(5);
		mWvDay.setViewAdapter(mDayAdapter);
		mWvDay.setCurrentItem(mDayList.indexOf(String.valueOf(mCurrentDay)));		
		
		//Add listeners	
        mWvYear.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {	
				
				// Reads the year from the adapter text at the wheel's current item, so the year
				// stored is the one shown.
				String currentText = mYearAdapter.getItemText(wheel.getCurrentItem()).toString();
				setTextviewSize(currentText,mYearAdapter);
				mYearAdapter.setCurrentIndex(newValue);
				mCurrentYear = Integer.parseInt(currentText);
				// The month list is the same 1..12 for every year; a fresh adapter is installed
				// and the month wheel goes back to its first item, month 1.
				initMonths();
				mMonthAdapter = new CalendarTextAdapter(mContext, mMonthList, 0,mMaxTextSize,mMinTextSize);
				mWvMonth.setVisibleItems(5);
				mWvMonth.setViewAdapter(mMonthAdapter);
				mWvMonth.setCurrentItem(0);
			}
		});
        
        mWvYear.addScrollingListener(new OnWheelScrollListener() {		
			@Override
			public void onScrollingStarted(WheelView wheel) {
								
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = mYearAdapter.getItemText(wheel.getCurrentItem()).toString();
				setTextviewSize(currentText,mYearAdapter);
			}
		});
        
        mWvMonth.addChangingListener(new OnWheelChangedListener() {		
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = mMonthAdapter.getItemText(wheel.getCurrentItem()).toString();
				setTextviewSize(currentText,mMonthAdapter);
				mMonthAdapter.setCurrentIndex(newValue);
				mCurrentMonth = Integer.parseInt(currentText);
				// Day count depends on both year and month, so the list is rebuilt from calDays
				// and the day wheel restarts at day 1; choosing month 2 in 2024 gives 29 items.
				initDays(getCurrentYear(), getCurrentMonth());
				mDayAdapter = new CalendarTextAdapter(mContext, mDayList, 0, mMaxTextSize, mMinTextSize);
				mWvDay.setVisibleItems(5);
				mWvDay.setViewAdapter(mDayAdapter);
				mWvDay.setCurrentItem(0);				
			}
		});
        
        mWvMonth.addScrollingListener(new OnWheelScrollListener() {		
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
								
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = mMonthAdapter.getItemText(wheel.getCurrentItem()).toString();
				setTextviewSize(currentText,mMonthAdapter);
			}
		});
        
        mWvDay.addChangingListener(new OnWheelChangedListener() {		
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = mDayAdapter.getItemText(wheel.getCurrentItem()).toString();
				setTextviewSize(currentText,mDayAdapter);	
				mDayAdapter.setCurrentIndex(newValue);
				// Only the day field changes here; no other wheel depends on the day.
				mCurrentDay = Integer.parseInt(currentText);
				
			}
		});
        
        mWvDay.addScrollingListener(new OnWheelScrollListener() {		
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = mDayAdapter.getItemText(wheel.getCurrentItem()).toString();
				setTextviewSize(currentText,mDayAdapter);
			}
		});
        mHasInitedView = true;

		// Runs after mHasInitedView is set, so the stored time is actually applied to the wheels.
		setCurrentDateByTimeMills(mInitMills);

    }
    
    /**
     * Ignores zero and negative values and keeps the previous start time.
     */
    private void setCurrentTimeMills(long currentMills) {
    	if (currentMills > 0) {
    		mInitMills = currentMills;
    	}
    }
    
    /**
     * Before onCreate this only stores the time; afterwards it converts it with the default
     * Calendar time zone and moves all three wheels. The conversion uses currentMills as given,
     * even when it was not stored. Calendar months are 0-based, hence the +1.
     */
    public void setCurrentDateByTimeMills(long currentMills) {
    	setCurrentTimeMills(currentMills);
    	if (mHasInitedView) {
    		Calendar c = Calendar.getInstance();
    		c.setTimeInMillis(currentMills);
    		setCurrentYear(c.get(Calendar.YEAR));
    		setCurrentMonth(c.get(Calendar.MONTH) + 1);
    		setCurrentDay(c.get(Calendar.DAY_OF_MONTH));
    	}
    }

	/**
	 * Adds mStartYear up to mEndYear - 1; with the defaults 1900 and 2116 that is 216 entries, the
	 * last being "2115".
	 */
	private void initYears() {
		mYearList.clear();
		for (int i = mStartYear; i < mEndYear; i++) {
			mYearList.add("" + i);
		}
	}

	private void initMonths() {
		mMonthList.clear();
		for (int i = 1; i <= 12; i++) {
			mMonthList.add("" + i);
		}
	}

	/**
	 * The list ends up empty when calDays returns 0, which happens for a month outside 1..12.
	 */
	private void initDays(int year, int month) {
		mDayList.clear();
		for (int i = 1; i <= calDays(year, month); i++) {
			mDayList.add("" + i);
		}
	}
	
	/**
	 * Receives the selection as strings, with month and day zero-padded to two digits.
	 */
	public interface OnDialogCallback {
		public void onConfirm(ChangeDateDialog dialog, String year, String month, String day);
	}
	
	public void setCallback(OnDialogCallback callback) {
		this.mCallback = callback;	
	}

	@Override
	public void onClick(View v) {
		// Confirm only calls the callback and leaves the dialog open; any other view, here the
		// cancel button, closes it.
		if (v == mBtnSure) {
			// 监听确定
			if (mCallback != null) {
				String year = String.valueOf(mCurrentYear);
				String month = String.valueOf(mCurrentMonth);
				String day = String.valueOf(mCurrentDay);
				// Pads single digits, so month 3 becomes "03" while day 12 stays "12".
				if (month.length() < 2) month = "0" + month;
				if (day.length() < 2) day = "0" + day;
				mCallback.onConfirm(this, year, month, day);
			}
		} else {// 否则默认只是关闭窗口
			
			dismiss();
		}		
	}
	
	public int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);// 获得当前系统时间的年份
	}

	public int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
    
	/**
	 * Wheel adapter that shows one list entry per row using the item_text layout. It keeps a
	 * reference to the list, so clearing and refilling that list changes what getItemsCount and
	 * getItemText return.
	 */
	private class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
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
	 * The day list uses the current year and month, so set those before calling to get the right
	 * month length.
	 */
	public void initData() {		
		initYears();
		initMonths();
		initDays(getCurrentYear(), getCurrentMonth());
	}
	
	public void initData(int startYear, int endYear) {
		// A reversed range is ignored and the previous range kept, but the lists are still
		// rebuilt.
		if (endYear >= startYear) {
			mStartYear = startYear;
			mEndYear = endYear;
		}	
		initData();		
	}
	
	/**
	 * Needs onCreate to have run, since it uses mDayAdapter and mWvDay; a day not in the list
	 * gives index -1.
	 */
	public void setCurrentDay(int currentDay) {
		this.mCurrentDay = currentDay;
		int index = mDayList.indexOf(String.valueOf(mCurrentDay));
		mDayAdapter.setCurrentIndex(index);
		mWvDay.setCurrentItem(index);
	}
	
	public int getCurrentDay() {
		return mCurrentDay;
	}
	
	public void setCurrentMonth(int currentMonth) {
		this.mCurrentMonth = currentMonth;
		int index = mMonthList.indexOf(String.valueOf(mCurrentMonth));
		mMonthAdapter.setCurrentIndex(index);
		mWvMonth.setCurrentItem(index);
	}
	
	public int getCurrentMonth(){
		return mCurrentMonth;
	}
	
	public int getCurrentYear() {
		return mCurrentYear;
	}
	
	public void setCurrentYear(int currentYear) {
		this.mCurrentYear = currentYear;
		int index = mYearList.indexOf(String.valueOf(mCurrentYear));
		mYearAdapter.setCurrentIndex(index);
		mWvYear.setCurrentItem(index);
	}
	
	/**
	 * Gregorian month length: a year is a leap year if divisible by 4 but not by 100, or if
	 * divisible by 400. So 2000 gives 29 days in February and 1900 gives 28.
	 */
	public int calDays(int year, int month) {
		boolean leayyear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;

		int day_num;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day_num = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			day_num = 30;
			break;
		case 2:
			if (leayyear) {
				day_num = 29;
			} else {
				day_num = 28;
			}
			break;
		default:
			day_num = 0;
			break;
		}
		return day_num;
	}

}
