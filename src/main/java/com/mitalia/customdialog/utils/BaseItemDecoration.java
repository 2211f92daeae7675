/*
 * A RecyclerView item decoration that only stores an integer mode, set at construction, for
 * subclasses to read through getMode.
 */
package com.mitalia.customdialog.utils;

import android.support.v7.widget.RecyclerView;

/**
 * 带模式的分隔基类（模式含义见各子类）
 */
public class BaseItemDecoration extends RecyclerView.ItemDecoration {

    private int mMode;

    public BaseItemDecoration(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }
}
