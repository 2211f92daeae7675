/*
 * A full-width popup, as tall as its content, shown at the bottom of a screen and toggled open and
 * closed. switchShowAtBottom dims the host Activity's window while the popup is open. dismiss
 * restores full opacity, so every close path undoes the dimming, including a touch outside the
 * popup.
 */
package com.ixtanix.worldtrip.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
    private Activity mActivity;
    private View vReferenceView;

    public BasePopupWindow(Context context) {
        super(context);
        // The context must be an Activity or this cast throws. Only this constructor sets
        // mActivity and the default size and touch settings, and dismiss and switchShowAtBottom
        // rely on them.
        mActivity = (Activity) context;
        initVariable();
    }

    private void initVariable() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BasePopupWindow() {
    }

    /**
     * Needs setReferenceView first, since the reference view is the anchor passed to
     * showAtLocation.
     */
    public void switchShow() {
        if (isShowing()) {
            dismiss();
        } else {
            showAtLocation(vReferenceView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the popup closes, so the host window returns to alpha 1 whichever toggle
        // opened it.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 1f;
        mActivity.getWindow().setAttributes(params);
    }

    public void switchShowAtBottom() {
        if (isShowing()) {
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            params.alpha = 1f;
            mActivity.getWindow().setAttributes(params);
            dismiss();
        } else {
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            // Fades the host window to 70% opacity before showing. The popup is anchored to the
            // decor view, so no reference view is needed.
            params.alpha = 0.7f;
            mActivity.getWindow().setAttributes(params);
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void setReferenceView(View view) {
        vReferenceView = view;
    }

}
