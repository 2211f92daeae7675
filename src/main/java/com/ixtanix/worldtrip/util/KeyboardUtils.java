/*
 * Hides the soft keyboard, given either a view or an activity.
 */
package com.ixtanix.worldtrip.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardUtils {

    public static void hideSystemKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the window token matters, which is why any view attached to the window works here.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSystemKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view still carries the activity's window token.
        hideSystemKeyBoard(view != null ? view : activity.getWindow().getDecorView());
    }
}
