/*
 * Builds a loading dialog whose inflated root holds a content area and a footer.
 * centerView/setMessage fill the content area with a text line plus a progress indicator: a
 * CustomLoading image sequence or a native progress bar, chosen by the loading style at the moment
 * the content is built. addButton fills the footer. Configuration methods return the dialog so
 * calls can be chained. show() finishes the setup by hiding an empty footer, creating a default
 * loading view if no content was set, and applying the progress flag. dismiss() hides the loading
 * view, which stops a CustomLoading animation through its visibility callback.
 */
package com.mitalia.customdialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.mitalia.customdialog.utils.CustomLoading;

import java.util.List;

/**
 * CustomLoadingDialog LoadingRes 动画实例~
 * Note:使用Builder创建的Dialog建议都点击外部空白处取消~
 */
@SuppressWarnings("unused")
public class CustomLoadingDialog extends Dialog {

    /**
     * Inflated root from init; addMarker appends to it, and it is the view handed to
     * OnShowCallback.
     */
    private ViewGroup mRootView;                  //根部View,用于 OnShowCallback 之类的
    private LinearLayout mContentLayout;          //Content
    private LinearLayout mFooterLayout;           //Footer
    private OnShowCallback mOnShowCallback;       //OnShowCallback
    /**
     * Read when the show listener fires, so toggling it after setOnShowCallback still takes
     * effect.
     */
    private boolean mOnShowCallbackable = true;   //回调默认为true 每次show 都会直接调用回调
    /**
     * The view currently inside mContentLayout as tracked by centerView(View); also passed to
     * button callbacks.
     */
    private View mCenterView;                     //中间View
    /**
     * Read in addButton at insertion time, so it must be set before buttons are added.
     */
    private boolean mButtonRTL = false;           //按钮是逆序的
    /**
     * The progress indicator inside the current center view (a CustomLoading or a native progress
     * bar); show() and dismiss() toggle its visibility.
     */
    private View mLoadingView;                    // 动画View
    /**
     * setMessage(String) treats 0 as unset and then loads the default resource color, so a color
     * value of 0 cannot be chosen that way.
     */
    private int mContentTextColor;
    public static final int LOADING_STYLE_CUSTOM = 0;       // 自定义style
    public static final int LOADING_STYLE_NATIVE = 1;       // 原生style
    /**
     * Chooses which layout centerView(String, ...) and show() inflate; changing it after content
     * exists rebuilds nothing, so set it first.
     */
    private int mLoaddingStyle = LOADING_STYLE_CUSTOM;
    /**
     * Applied to mLoadingView only in centerView(String, ...) and show().
     */
    private boolean mShowProgress = true;                   // 是否加载动画
    /**
     * Handed by reference to the CustomLoading view; used only in the custom style.
     */
    private List<Integer> mImageResIdList;                  // 设置LOADING_STYLE_CUSTOM需要的sequence

    public CustomLoadingDialog(Context context) {
        super(context);
        init();
    }

    public CustomLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs from both constructors so the title feature is requested before setContentView;
     * touching outside does not cancel by default.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mRootView = (ViewGroup) inflater.inflate(R.layout.dialog_loading, null);
        mContentLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_content);
        mFooterLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_button);
        setCanceledOnTouchOutside(false);
        setContentView(mRootView);
    }

    /**
     * Gives the window a ColorDrawable background and either matches the parent width or wraps
     * content; height always wraps. Builder calls this with false.
     */
    public CustomLoadingDialog widthFullScreen(boolean widthFullScreen) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow(); // 得到对话框
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        window.setBackgroundDrawable(new ColorDrawable());
        if (widthFullScreen) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return this;
    }

    public CustomLoadingDialog windowAnimationStyle(int animationStyle) {
        Window window = getWindow(); // 得到对话框
        window.setWindowAnimations(animationStyle);
        return this;
    }

    public CustomLoadingDialog gravity(int gravity) {
        Window window = getWindow(); // 得到对话框
        window.setGravity(gravity);
        return this;
    }

    /**
     * 点击空白部分是否取消~
     *
     * @param cancelable
     * @return
     */
    public CustomLoadingDialog touchOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Only stores the flag; it reaches the loading view at the next show(), while
     * centerView(String, ...) overwrites it with its own argument.
     */
    public CustomLoadingDialog setProgressVisibility(boolean showProgress) {
        this.mShowProgress = showProgress;
        return this;
    }

    /**
     * 中间区域的View置换~
     *
     * @param centerView
     * @return
     */
    private CustomLoadingDialog centerView(View centerView) {
        // Guard keeps the same view from being added a second time, since a view already attached
        // to a parent cannot be added again.
        if (centerView != mCenterView) {
            mContentLayout.removeView(mCenterView);
            mContentLayout.addView(centerView);
            mCenterView = centerView;
        }
        return this;
    }

    /**
     * 此方法必须。目前只有这一种CenterView~
     *
     * @param content
     * @return
     */
    public CustomLoadingDialog centerView(String content, int color, boolean showProgress) {
        // 初始化root
        mShowProgress = showProgress;
        // Clearing first drops any earlier center view, so repeated setMessage calls replace the
        // content instead of stacking it.
        mContentLayout.removeAllViews();
        View loadingView;
        TextView contentTextView;
        View loadingObj;
        // The style is read here, so setLoaddingStyle must come before this call; the custom
        // branch also pushes the current image list into the CustomLoading view.
        if (mLoaddingStyle == LOADING_STYLE_CUSTOM) {
            loadingView = (View) LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading_text_custom, mContentLayout, false);
            contentTextView = (TextView) loadingView.findViewById(R.id.text_content);
            loadingObj = loadingView.findViewById(R.id.customloading);
            CustomLoading customLoading = (CustomLoading) loadingObj;
            customLoading.setImageResList(mImageResIdList);
            customLoading.setVisibility(View.GONE);
        } else {
            loadingView = (View) LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading_text_native, mContentLayout, false);
            contentTextView = (TextView) loadingView.findViewById(R.id.text_content);
            loadingObj = loadingView.findViewById(R.id.progressbar);
            loadingObj.setVisibility(View.GONE);
        }
        mLoadingView = loadingObj;
        // The showProgress argument has already replaced mShowProgress, so both setMessage
        // overloads always turn the indicator on.
        if (mShowProgress) {
            loadingObj.setVisibility(View.VISIBLE);
        } else {
            loadingObj.setVisibility(View.GONE);
        }
        // 设置文字
        mContentTextColor = color;
        contentTextView.setTextColor(mContentTextColor);
        // Null or empty text hides the text view and leaves only the indicator; for example,
        // setMessage(null) shows just the animation.
        if (!TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
            contentTextView.setVisibility(View.VISIBLE);
        } else {
            contentTextView.setText("");
            contentTextView.setVisibility(View.GONE);
        }
        // mContentLayout was just cleared and loadingView is newly inflated, so it always differs
        // from mCenterView and gets added.
        return centerView(loadingView);
    }

    public CustomLoadingDialog setLoaddingStyle(int loaddingStyle) {
        mLoaddingStyle = loaddingStyle;
        return this;
    }

    public List<Integer> getImageResIdList() {
        return mImageResIdList;
    }

    /**
     * Also updates an existing CustomLoading so images can change after the content is built; in
     * the native style mLoadingView is a progress bar and is left alone.
     */
    public CustomLoadingDialog setImageResIdList(List<Integer> imageResIdList) {
        this.mImageResIdList = imageResIdList;
        if (mLoadingView != null && mLoadingView instanceof CustomLoading) {
            CustomLoading customLoading = (CustomLoading) mLoadingView;
            customLoading.setImageResList(imageResIdList);
        }
        return this;
    }

    public CustomLoadingDialog contentTextColor(int color) {
        mContentTextColor = color;
        return this;
    }

    /**
     * Example: with no color set, mContentTextColor is 0, so the resource color is loaded once and
     * reused by later calls.
     */
    public CustomLoadingDialog setMessage(String content) {
        if (mContentTextColor == 0) {
            mContentTextColor = ContextCompat.getColor(getContext(), R.color.content_text_color);
        }
        return centerView(content, mContentTextColor, true);
    }

    public CustomLoadingDialog setMessage(String content, int color) {
        return centerView(content, color, true);
    }

    /**
     * 动态设置layout
     *
     * @param resource
     * @return
     */
    public CustomLoadingDialog centerView(int resource) {
        // Inflated with mContentLayout as parent for layout params but left unattached so
        // centerView(View) can add it; mLoadingView is not changed.
        View v = (View) LayoutInflater.from(getContext()).inflate(resource, mContentLayout, false);
        return centerView(v);
    }

    /**
     * Replaces the whole root set in init, so mContentLayout and mFooterLayout are no longer on
     * screen; returns Dialog, which ends a CustomLoadingDialog chain.
     */
    public Dialog contentView(View view) {
        setContentView(view);
        return this;
    }

    public CustomLoadingDialog buttonRtl(boolean rtl) {
        mButtonRTL = rtl;
        return this;
    }

    /**
     * With no callback a click dismisses the dialog; with a callback it dismisses only when the
     * callback returns false, so returning true keeps it open.
     */
    public CustomLoadingDialog addButton(View footerButton, final OnActionClickCallback footerButonClick) {
        showFooter();
        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (footerButonClick == null) {
                    dismiss();
                } else {
                    if (!footerButonClick.onClickCallback(CustomLoadingDialog.this, mCenterView, view)) {
                        dismiss();
                    }
                }
            }
        });
        // Every button gets weight 1 so buttons divide the footer evenly along its orientation.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        footerButton.setLayoutParams(lp);
        // RTL inserts at index 0, so buttons added A then B appear as B, A.
        if (mButtonRTL) {
            mFooterLayout.addView(footerButton, 0);
        } else {
            mFooterLayout.addView(footerButton);
        }
        return this;
    }

    public CustomLoadingDialog addButton(String text, final OnActionClickCallback footerButonClick) {
        // The inflated layout must have a TextView root or this cast fails.
        TextView footerButton = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_header_button, mFooterLayout, false);
        footerButton.setText(text);
        return addButton(footerButton, footerButonClick);
    }

    public CustomLoadingDialog addButton(int resId, final OnActionClickCallback footerButonClick) {
        View footerButton = (View) LayoutInflater.from(getContext()).inflate(resId, mFooterLayout, false);
        return addButton(footerButton, footerButonClick);
    }

    /**
     * 添加footer button 默认取消dialog
     *
     * @param resId
     * @return
     */
    public CustomLoadingDialog addButton(int resId) {
        return addButton(resId, null);
    }

    public CustomLoadingDialog addButton(View footerButton) {
        return addButton(footerButton, null);
    }

    public CustomLoadingDialog addButton(String text) {
        return addButton(text, null);
    }


    /**
     * Each call installs a new show listener; it reads mOnShowCallback and mOnShowCallbackable
     * when the dialog is shown, not when it was set.
     */
    public CustomLoadingDialog setOnShowCallback(OnShowCallback onshowCallback) {
        this.mOnShowCallback = onshowCallback;
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (mOnShowCallback != null) {
                    if (mOnShowCallbackable) {
                        mOnShowCallback.onShowCallback(CustomLoadingDialog.this, mRootView);
                    }
                }
            }
        });
        return this;
    }

    /**
     * Show 回调是否每次都调用。默认是true  （需要动态设置onshowcallback 时可能设为false）
     *
     * @param onshowCallbackable
     * @return
     */
    public CustomLoadingDialog setOnShowCallbackable(boolean onshowCallbackable) {
        this.mOnShowCallbackable = onshowCallbackable;
        return this;
    }

    /**
     * 添加标志位
     *
     * @param marker
     * @return
     */
    public CustomLoadingDialog addMarker(View marker) {
        // Appended after the content and footer inside the root, whose layout decides where it
        // appears.
        mRootView.addView(marker);
        return this;
    }

    public CustomLoadingDialog hideFooter() {
        if (mFooterLayout != null) {
            mFooterLayout.setVisibility(View.GONE);
        }
        return this;
    }

    public CustomLoadingDialog showFooter() {
        mFooterLayout.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 返回键能不能取消dialog
     *
     * @param cancelable
     * @return
     */
    public CustomLoadingDialog backPressCancelable(boolean cancelable) {
        // Returning false leaves key events to the normal Dialog handling, so back cancels if the
        // dialog is cancelable.
        if (cancelable) {
            this.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return false;
                }
            });
        } else {
            this.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Consumes the back key only when its repeat count is 0, and the search key
                    // always, so neither reaches the default handling; back events with a repeat
                    // count above 0 still do.
                    if ((keyCode == KeyEvent.KEYCODE_BACK
                            && keyEvent.getRepeatCount() == 0)
                            || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
                        return true;
                    }
                    return false;
                }
            });
        }
        return this;
    }

    @Override
    public void show() {
        // Hides the footer when no button was added, so an empty footer takes no space.
        if (mFooterLayout.getChildCount() == 0) {
            hideFooter();
        }
        // Default content when neither centerView nor setMessage ran: an indicator in the current
        // style with its text hidden.
        if (mLoadingView == null && mCenterView == null) {
            View loadingView;
            View loadingObj;
            if (mLoaddingStyle == LOADING_STYLE_CUSTOM) {
                loadingView = (View) LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading_text_custom, mContentLayout, false);
                TextView contentTextView = (TextView) loadingView.findViewById(R.id.text_content);
                loadingObj = loadingView.findViewById(R.id.customloading);
                CustomLoading customLoading = (CustomLoading) loadingObj;
                customLoading.setImageResList(mImageResIdList);
                customLoading.setVisibility(View.GONE);
                contentTextView.setVisibility(View.GONE);
            } else {
                loadingView = (View) LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading_text_native, mContentLayout, false);
                TextView contentTextView = (TextView) loadingView.findViewById(R.id.text_content);
                loadingObj = loadingView.findViewById(R.id.progressbar);
                loadingObj.setVisibility(View.GONE);
                contentTextView.setVisibility(View.GONE);
            }
            mLoadingView = loadingObj;
            centerView(loadingView);
        }
        // Applied on every show, so setProgressVisibility takes effect here even after the content
        // was built.
        if (mShowProgress && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // INVISIBLE triggers CustomLoading.onVisibilityChanged, which stops the animation before
        // the window closes.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }
        super.dismiss();
    }

    /**
     * Dialog构造器~
     */
    public static class Builder {

        /**
         * Builder instances get wrap-content width through widthFullScreen(false).
         */
        public static CustomLoadingDialog newInstance(Context context) {
            return new CustomLoadingDialog(context).widthFullScreen(false);
        }

        public static CustomLoadingDialog newInstance(Context context, int themeResId) {
            return new CustomLoadingDialog(context, themeResId).widthFullScreen(false);
        }
    }


    /**
     * OnActionClickCallback 点击事件回调~
     */
    public interface OnActionClickCallback {
        /**
         * Return true to keep the dialog open and false to dismiss it; the third argument is the
         * button view that was clicked.
         */
        boolean onClickCallback(CustomLoadingDialog diloag, View centerView, View headerIcon);
    }

    /**
     * OnShow 回调~
     */
    public interface OnShowCallback {
        /**
         * rootView is the root inflated in init, including content, footer and any markers.
         */
        void onShowCallback(CustomLoadingDialog diloag, ViewGroup rootView);
    }

}
