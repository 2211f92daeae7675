/*
 * Dialog built from one inflated layout that has a header, a content area and a footer row of
 * buttons. It is configured through chainable methods that each return the dialog. The constructor
 * inflates the layout and caches its parts. Later calls swap the center view, add buttons, show or
 * hide header and footer parts, or change the window's width, gravity and animation. Each button
 * sends its click to an optional callback that decides whether the dialog closes. show hides the
 * footer when no button has been added. Builder creates instances whose width is inset from the
 * screen edges.
 */
package com.mitalia.customdialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalia.customdialog.R;

/**
 * Describe：自定义Dialog
 */

public class CustomDialog extends Dialog {
    /**
     * addButton reads this flag as each button is added, so it affects only buttons added after it
     * is set.
     */
    private boolean mButtonRTL = false;
    protected ViewGroup mRootView;//根视图
    private ViewGroup mBackgroundLayout;//背景布局
    protected LinearLayout mContentLayout;//内容布局
    protected View mHeaderView;//标题栏视图
    protected View mHeaderLine;//标题栏下分隔线
    protected View mFooterLine;//底部导航栏上分隔线
    protected LinearLayout mFooterLayout;//底部导航栏视图
    protected TextView mTitleText;//标题文本
    /**
     * Null until a center view is set. Every button callback receives it.
     */
    private View mCenterView;//中部内容视图


    public CustomDialog(Context context) {
        super(context);
        init();
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** 初始化视图 */
    private void init() {
        // This must run before the setContentView below, because window features can only be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mRootView = (ViewGroup) inflater.inflate(R.layout.dialog_custom, null);
        mHeaderLine = mRootView.findViewById(R.id.view_dialog_header_line);//标题栏下分隔线
        mFooterLine = mRootView.findViewById(R.id.view_dialog_footer_line);//底部导航栏上分割线
        mBackgroundLayout = (ViewGroup) mRootView.findViewById(R.id.layout_dialog_background);//背景布局
        mContentLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_content);//内容布局
        mHeaderView = mRootView.findViewById(R.id.layout_dialog_header);//标题栏布局
        mFooterLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_button);//底部导航栏布局
        mTitleText = (TextView) mRootView.findViewById(R.id.text_dialog_title);//标题文本

        // Touching outside the dialog does not cancel it by default; touchOutsideCancelable
        // changes this.
        setCanceledOnTouchOutside(false);
        setContentView(mRootView);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * The new header goes in at index 0 of the root and takes over the old header's layout
     * parameters, which that view still holds after it is removed.
     */
    public CustomDialog setHeaderView(View view) {
        if (mHeaderView != null) {
            mRootView.removeView(mHeaderView);
        }
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        mRootView.addView(view, 0);
        view.setLayoutParams(params);
        mHeaderView = view;
        return this;
    }


    public LinearLayout getFooterLayout() {
        return mFooterLayout;
    }

    /**
     * Only the field changes and the view tree stays the same, so later addButton and show calls
     * work on the given layout.
     */
    public void setFooterLayout(LinearLayout mFooterLayout) {
        this.mFooterLayout = mFooterLayout;
    }

    public CustomDialog widthFullScreen(boolean fullScreen) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = window.getAttributes();
        // A new ColorDrawable has color 0, so the window background becomes transparent and only
        // the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        if (fullScreen) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            // Example: a screen 1080 px wide with a width_margin of 40 px gives 1080 - 2 * 40 =
            // 1000 px.
            lp.width = dm.widthPixels - getContext().getResources().getDimensionPixelOffset(R.dimen.width_margin) * 2;
        }
        // The height wraps the content in both cases.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        return this;
    }

    public CustomDialog windowAnimationStyle(int resId) {
        Window window = getWindow();
        window.setWindowAnimations(resId);
        return this;
    }

    public CustomDialog gravity(int gravity) {
        Window window = getWindow();
        window.setGravity(gravity);
        return this;
    }

    public CustomDialog title(String title) {
        mTitleText.setText(title);
        return this;
    }

    public CustomDialog titleTextColor(int color) {
        mTitleText.setTextColor(color);
        return this;
    }

    public CustomDialog title(int resId) {
        return title(getContext().getString(resId));
    }

    public CustomDialog title(String title, int color) {
        mTitleText.setText(title);
        mTitleText.setTextColor(color);
        return this;
    }

    public CustomDialog title(int resId, int color) {
        return title(getContext().getString(resId), color);
    }

    public CustomDialog touchOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public CustomDialog centerView(View view) {
        // Setting the same view again does nothing. Otherwise the old view is removed and the new
        // one is appended to the content layout, so only one center view is kept.
        if (view != mCenterView) {
            mContentLayout.removeView(mCenterView);
            mContentLayout.addView(view);
            mCenterView = view;
        }
        return this;
    }

    public CustomDialog centerView(String centerText, boolean showProgressbar) {
        // Inflated against the content layout without attaching it, so its XML layout parameters
        // are kept; centerView(View) then adds it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_center_text, mContentLayout, false);
        TextView contentTextView = (TextView) view.findViewById(R.id.text_content);
        View progressView = view.findViewById(R.id.progressbar);
        if (showProgressbar) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
        contentTextView.setText(centerText);
        return centerView(view);
    }

    public CustomDialog centerView(String centerText) {
        return centerView(centerText, false);
    }

    public CustomDialog centerView(int resId) {
        View view = LayoutInflater.from(getContext()).inflate(resId, mContentLayout, false);
        return centerView(view);
    }



    public CustomDialog contentView(View view) {
        // Replaces the whole content set in init, while the cached header, footer and title fields
        // still point at the old views.
        setContentView(view);
        return this;
    }

    public CustomDialog buttonRtl(boolean rtl) {
        mButtonRTL = rtl;
        return this;
    }

    public interface OnActionClickCallback {
        boolean onClickCallback(CustomDialog dialog, View centerView, View button);
    }

    public CustomDialog addButton(final View view, final OnActionClickCallback callback) {
        // Makes the footer and its line visible again in case they were hidden earlier.
        showFooter();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, a click always dismisses the dialog. With a callback,
                // returning true keeps the dialog open and returning false dismisses it.
                if (callback == null) {
                    dismiss();
                } else {
                    if (!callback.onClickCallback(CustomDialog.this, mCenterView, v)) {
                        dismiss();
                    }
                }
            }
        });
        // Every button gets the same weight of 1, so the footer splits its spare space evenly
        // among the buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(params);
        // With mButtonRTL set, each new button goes first: adding A and then B shows B before A.
        if (mButtonRTL) {
            mFooterLayout.addView(view, 0);
        } else {
            mFooterLayout.addView(view);
        }
        return this;
    }

    public CustomDialog addButton(int layoutRes, final OnActionClickCallback callback) {
        // Inflated against the footer without attaching it, so the XML parameters are read, but
        // addButton(View, ...) then replaces them with weighted parameters.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, getFooterLayout(), false);
        return addButton(view, callback);
    }

    public CustomDialog addButton(int layoutRes) {
        return addButton(layoutRes, null);
    }

    public CustomDialog addButton(String text, final OnActionClickCallback callback) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_button, getFooterLayout(), false);
        view.setText(text);
        return addButton(view, callback);
    }

    public CustomDialog addButton(String text) {
        return addButton(text, null);
    }

    public CustomDialog hideHeader() {
        mHeaderView.setVisibility(View.GONE);
        mHeaderLine.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog showHeader() {
        mHeaderView.setVisibility(View.VISIBLE);
        mHeaderLine.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog showHeaderLine() {
        mHeaderLine.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog hideHeaderLine() {
        mHeaderLine.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog hideFooterLine() {
        mFooterLine.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog hideFooter() {
        if (mFooterLayout != null) {
            mFooterLayout.setVisibility(View.GONE);
        }
        if (mFooterLine != null) {
            mFooterLine.setVisibility(View.GONE);
        }
        return this;
    }

    public CustomDialog showFooter() {
        mFooterLayout.setVisibility(View.VISIBLE);
        mFooterLine.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setHeaderLineColor(int color) {
        if (mHeaderLine != null) {
            mHeaderLine.setBackgroundColor(color);
        }
        return this;
    }

    public CustomDialog setFooterLineColor(int color) {
        if (mFooterLine != null) {
            mFooterLine.setBackgroundColor(color);
        }
        return this;
    }

    public CustomDialog backPressCancelable(boolean cancelable) {
        // When the dialog is cancelable, the listener always returns false, so the back and search
        // keys fall through to the dialog's default handling, where back cancels the dialog if it
        // is cancelable.
        if (cancelable) {
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean back = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        back = false;
                    } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        back = false;
                    }
                    return back;
                }
            });
        } else {
            // Otherwise the first back press (repeat count 0) and the search key are consumed, so
            // they do not cancel the dialog. Repeated back events are not consumed.
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean cancel = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        cancel = true;
                    } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        cancel = true;
                    }
                    return cancel;
                }
            });
        }
        return this;
    }

    @Override
    public void show() {
        // A dialog with no buttons loses its empty footer and footer line before it is shown. A
        // later addButton shows them again.
        if (getFooterLayout().getChildCount() == 0) {
            hideFooter();
        }
        super.show();
    }

    public CustomDialog setBackground(int resId) {
        mBackgroundLayout.setBackgroundResource(resId);
        return this;
    }

    public View getCenterView() {
        return mCenterView;
    }

    public static class Builder {

        /**
         * Both factories call widthFullScreen(false), so new dialogs start inset from each screen
         * edge by width_margin.
         */
        public static CustomDialog newInstance(Context context) {
            return new CustomDialog(context).widthFullScreen(false);
        }

        public static CustomDialog newInstance(Context context, int themeResId) {
            return new CustomDialog(context, themeResId).widthFullScreen(false);
        }
    }

}
