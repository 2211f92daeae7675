/*
 * Builds the text views a wheel shows. Subclasses supply the item count and text; getItem inflates
 * a view or reuses the given one, fills in the text and picks the large or small size by whether
 * the index is the current one. Every distinct TextView it fills is kept in a list, exposed by
 * getTestViews.
 */
package com.mitalia.picker.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮的文字项：由itemResource布局生成（itemTextResource为其中的TextView，0表示布局本身就是TextView），
 * 当前项用大字号，其余用小字号。
 */
public abstract class AbstractWheelTextAdapter {

    /**
     * Item text resource value meaning the inflated layout itself is the TextView.
     */
    private static final int NO_RESOURCE = 0;

    private LayoutInflater mInflater;
    private int mItemResourceId;
    private int mItemTextResourceId;
    private int mCurrentIndex;
    private int mMaxTextSize;
    private int mMinTextSize;
    /** 生成过的所有文字项，供选中后调整字号 */
    private ArrayList<View> mTextViews = new ArrayList<>();

    public AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
                                    int maxTextSize, int minTextSize) {
        mInflater = LayoutInflater.from(context);
        mItemResourceId = itemResource;
        mItemTextResourceId = itemTextResource;
        mCurrentIndex = currentItem;
        mMaxTextSize = maxTextSize;
        mMinTextSize = minTextSize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        mItemTextResourceId = itemTextResourceId;
    }

    /**
     * Only affects views filled after this call; views already built keep their text size until
     * getItem fills them again.
     */
    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    public ArrayList<View> getTestViews() {
        return mTextViews;
    }

    /**
     * index超出范围时返回null；convertView为可复用的项
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResourceId, parent, false);
        }
        // When a child id is set, the view with that id must be a TextView, or the cast throws.
        TextView textView = (TextView) (mItemTextResourceId == NO_RESOURCE
                ? convertView : convertView.findViewById(mItemTextResourceId));
        CharSequence text = getItemText(index);
        // A null text is shown as empty rather than left over from a reused view.
        textView.setText(text == null ? "" : text);
        textView.setTextSize(index == mCurrentIndex ? mMaxTextSize : mMinTextSize);
        // A reused TextView is already in the list, so the check keeps it from being added twice;
        // the list is never trimmed here.
        if (!mTextViews.contains(textView)) {
            mTextViews.add(textView);
        }
        return convertView;
    }
}
