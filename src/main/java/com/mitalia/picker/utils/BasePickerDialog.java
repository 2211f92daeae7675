/*
 * Base dialog for the wheel pickers. The constructor sets up the window to slide up from the
 * screen bottom at full width and content height, with a transparent background, and touching
 * outside cancels it. Subclasses replace the content view in onCreate. Their wheel listeners call
 * setTextviewSize so the item matching the selected text is drawn at mMaxTextSize and every other
 * tracked item at mMinTextSize.
 */
package com.mitalia.picker.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mitalia.picker.R;
import com.mitalia.picker.widget.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;

public class BasePickerDialog extends Dialog {
    /**
     * Sizes are in sp, the unit TextView.setTextSize(float) uses. Call the setters before show():
     * subclasses pass these ints by value to adapters they build in onCreate.
     */
    protected int mMaxTextSize = 15;
    protected int mMinTextSize = 10;

    public BasePickerDialog(Context context) {
        super(context);
        init();
    }

    public void setMaxTextSize(int maxTextSize) {
        mMaxTextSize = maxTextSize;
    }

    public void setMinTextSize(int minTextSize) {
        mMinTextSize = minTextSize;
    }

    /**
     * Runs from the constructor. requestWindowFeature must come before setContentView, or Android
     * throws.
     */
    private void init() {
        //去除Dialog的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_base);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        //设置窗口从屏幕底部弹出
        window.setGravity(Gravity.BOTTOM);
        //设置窗口背景透明度
        window.setBackgroundDrawable(new ColorDrawable());
        //设置窗口的动画
        window.setWindowAnimations(R.style.pop_anim_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        //用来获取屏幕的宽
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        //设置窗口的宽高
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setCanceledOnTouchOutside(true);
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Matches views by text, not by position, so every view whose text equals the selected text is
     * enlarged. Only the views returned by getTestViews are resized.
     */
    protected void setTextviewSize(String curriteItemText, AbstractWheelTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(mMaxTextSize);
            } else {
                textvew.setTextSize(mMinTextSize);
            }
        }
    }
}
