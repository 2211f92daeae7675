/*
 * Builds a dialog from one inflated layout with a header area, a title, a content area and a
 * button row, all set up through chained calls that return the dialog. init runs from both
 * constructors: it inflates the layout, caches its containers and installs the layout as window
 * content. Later calls swap the center view, header view or buttons inside those cached
 * containers. Every added button follows one click rule: the dialog dismisses unless a callback
 * returns true. show() hides the button row when nothing was added, and the Builder factories
 * apply the margin-based width before the caller configures anything else.
 */
package com.mitalia.customdialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
 * The button row is checked only once, when show() is called. Buttons added after show() still
 * appear, because addButton makes the row visible itself.
 */
public class CustomHeaderDialog extends Dialog{
    private ViewGroup mRootView,mRootContent;
    private LinearLayout mHeaderLayout,mFooterLayout;
    private LinearLayout mContentLayout;
    private TextView mTitleText;
    private View mCenterView;
    private OnShowCallback mOnShowCallback;
    /**
     * Read when the dialog is shown, not when the callback is registered, so changing it after
     * setOnShowCallback still affects the next show.
     */
    private boolean mOnShowCallbackable = true;
    /**
     * When true, each new button is inserted at index 0 instead of appended. It affects only
     * buttons added after it is set.
     */
    private boolean mButtonRTL = false;
    /**
     * Receives the inflated root layout, so callers can find header, title or content children by
     * id.
     */
    public interface OnShowCallback{
        void onShowCallback(CustomHeaderDialog dialog, ViewGroup rootView);
    }
    /**
     * Used by every button added through addButton. A null callback is handled as "dismiss on
     * click".
     */
    public interface OnActionClickCallback{
        /**
         *
         * @param dialog the building instance
         * @param currentView the current view
         * @param responseView the view which is clicked
         * @return true ---- this dialog is opening state
         *          false ---- this dialog is will cancel
         */
        boolean onClickCallback(CustomHeaderDialog dialog, View currentView, View responseView);
    }
    public CustomHeaderDialog(Context context) {
        super(context);
        init();
    }

    public CustomHeaderDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs from both constructors before onCreate. The no-title feature must be requested before
     * setContentView, which is why that request comes first.
     */
    private void init(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent, so the root element's layout_ attributes are ignored. The
        // window size is set separately by widthFullScreen.
        mRootView = (ViewGroup) inflater.inflate(R.layout.dialog_header,null);
        mRootContent = (ViewGroup) mRootView.findViewById(R.id.layout_dialog_content_root);
        mContentLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_content);
        mHeaderLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_header);
        mFooterLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_button);
        mTitleText = (TextView) mRootView.findViewById(R.id.text_dialog_title);
        // Outside taps do not cancel the dialog by default; touchOutsideCancelable can turn that
        // back on.
        setCanceledOnTouchOutside(false);
        setContentView(mRootView);
    }
    /**
     * Reads the default display's pixel width and sizes the window either to the full width or to
     * that width minus the header margin dimension on both sides. For example, a 1080 px screen
     * with a 32 px margin gives 1080 - 64 = 1016 px. Height always wraps content.
     */
    public CustomHeaderDialog widthFullScreen(boolean widthFullScreen){
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        Window window = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp =
                window.getAttributes();
        // Replaces the theme's window background with a default, transparent ColorDrawable, so
        // only the inflated layout's own backgrounds show.
        window.setBackgroundDrawable(new ColorDrawable());
        if(widthFullScreen){
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else{
            lp.width = dm.widthPixels - getContext().getResources().getDimensionPixelOffset(R.dimen.width_margin_header_dialog) * 2;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return this;
    }
    public CustomHeaderDialog windowAnimationStyle(int styleId){
        Window window = getWindow();
        window.setWindowAnimations(styleId);

        return this;
    }
    public CustomHeaderDialog gravity(int gravity){
        Window window = getWindow();
        window.setGravity(gravity);

        return this;
    }
    public CustomHeaderDialog title(String title){
        mTitleText.setText(title);
        return this;
    }
    public CustomHeaderDialog titleTextColor(int color){
        mTitleText.setTextColor(color);
        return this;
    }
    public CustomHeaderDialog title(int titleId){
        return title(getContext().getString(titleId));
    }
    public CustomHeaderDialog title(String title,int color){
        mTitleText.setText(title);
        mTitleText.setTextColor(color);
        return this;
    }
    public CustomHeaderDialog title(int titleId,int color){
        return title(getContext().getString(titleId),color);
    }
    public CustomHeaderDialog touchOutsideCancelable(boolean cancelable){
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Keeps at most one center view in the content area: the previous one is removed before the
     * new one is added, and passing the same view again does nothing. The stored reference is what
     * button callbacks receive as currentView.
     */
    public CustomHeaderDialog centerView(View view){
        if(view != mCenterView) {
            mContentLayout.removeView(mCenterView);
            mContentLayout.addView(view);
            mCenterView = view;
        }
        return this;
    }

    /**
     * Inflates the built-in text layout against the content area without attaching it, so its
     * layout params resolve. It then sets the text and color, and shows the progress bar or sets
     * it to GONE, which removes it from layout instead of leaving a blank gap.
     */
    public CustomHeaderDialog centerView(String centerText,int color,boolean showProgress){
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_header_center_text,mContentLayout,false);
        TextView contentTextView = (TextView) view.findViewById(R.id.text_content);

        View progressView = view.findViewById(R.id.progressbar);
        if(showProgress){
            progressView.setVisibility(View.VISIBLE);
        } else{
            progressView.setVisibility(View.GONE);
        }
        contentTextView.setTextColor(color);
        contentTextView.setText(centerText);

        return centerView(view);
    }

    public CustomHeaderDialog centerView(String centerText){
        // Uses the library's content text color and no progress bar.
        return centerView(centerText, ContextCompat.getColor(getContext(), R.color.content_text_color),false);
    }
    public CustomHeaderDialog centerView(String centerText,int color){
        return centerView(centerText, color,false);
    }
    public CustomHeaderDialog centerView(int layoutResId){
        View view = LayoutInflater.from(getContext())
                .inflate(layoutResId,mContentLayout,false);
        return centerView(view);
    }

    /**
     * Replaces the whole window content, so the inflated root with its header, title, content and
     * button areas is no longer displayed. Returns a plain Dialog, which ends a CustomHeaderDialog
     * call chain.
     */
    public Dialog contentView(View view){
        setContentView(view);
        return this;
    }

    public CustomHeaderDialog buttonRtl(boolean rtl){
        mButtonRTL = rtl;
        return this;
    }
    /**
     * Makes the button row visible and wires the click. With no callback the dialog dismisses;
     * with one, it stays open only if the callback returns true. mCenterView is read at click
     * time, so a later centerView call changes what the callback receives.
     */
    public CustomHeaderDialog addButton(View view,final OnActionClickCallback callback){
        showFooter();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback == null){
                    dismiss();
                } else{
                    if(!callback.onClickCallback(CustomHeaderDialog.this, mCenterView, v)){
                        dismiss();
                    }
                }
            }
        });
        // Weight 1 lets buttons share the row's space equally when the row is horizontal; for
        // example, three buttons each take a third.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
        view.setLayoutParams(params);
        // With RTL on, adding button A and then B gives the order B, A in the row.
        if(mButtonRTL){
            mFooterLayout.addView(view,0);
        } else{
            mFooterLayout.addView(view);
        }

        return this;
    }
    /**
     * Inflates the library's button layout against the row so its layout params resolve. The
     * layout's root must be a TextView, or the cast fails.
     */
    public CustomHeaderDialog addButton(String buttonText,OnActionClickCallback callback){
        TextView view = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_header_button,mFooterLayout,false);
        view.setText(buttonText);
        return addButton(view,callback);
    }
    public CustomHeaderDialog addButton(int layoutResId, final OnActionClickCallback callback){
        View view = LayoutInflater.from(getContext())
                .inflate(layoutResId,mFooterLayout,false);
        return addButton(view,callback);
    }
    public CustomHeaderDialog addButton(int layoutResId){
        return addButton(layoutResId,null);
    }

    public CustomHeaderDialog addButton(View view){
        return addButton(view,null);
    }

    public CustomHeaderDialog addButton(String buttonText){
        return addButton(buttonText,null);
    }

    /**
     * Installs the dialog's single OnShowListener, replacing any listener set earlier through
     * setOnShowListener. The callback receives the inflated root.
     */
    public CustomHeaderDialog setOnShowCallback(OnShowCallback onShowCallback){
        mOnShowCallback = onShowCallback;
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(mOnShowCallback != null && mOnShowCallbackable) {
                    mOnShowCallback.onShowCallback(CustomHeaderDialog.this,mRootView);
                }
            }
        });
        return this;
    }

    public CustomHeaderDialog setOnShowCallbackable(boolean onShowCallbackable){
        mOnShowCallbackable = onShowCallbackable;
        return this;
    }

    public CustomHeaderDialog setHeaderView(int resId){
        View view = LayoutInflater.from(getContext()).inflate(resId,mHeaderLayout,false);
        return setHeaderView(view);
    }

    /**
     * Clears any earlier header children, so the header holds only the new view.
     */
    public CustomHeaderDialog setHeaderView(View view){
        if(mHeaderLayout.getChildCount() > 0){
            mHeaderLayout.removeAllViews();
        }
        mHeaderLayout.addView(view);
        return this;
    }

    /**
     * Appends the view as the last child of the inflated root, after whatever the layout already
     * contains.
     */
    public CustomHeaderDialog addMarker(View view){
        mRootView.addView(view);
        return this;
    }
    public CustomHeaderDialog hideFooter(){
        if(mFooterLayout != null){
            mFooterLayout.setVisibility(View.GONE);
        }
        return this;
    }

    public CustomHeaderDialog showFooter(){
        mFooterLayout.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Each call installs a new key listener, replacing the previous one. Returning false passes
     * keys on to the default handling, where back cancels the dialog; returning true consumes
     * them.
     */
    public CustomHeaderDialog backPressCancelable(boolean cancelable){
        if(cancelable) {
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        } else{
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes back events with a repeat count of 0 and every search key event, so
                    // back does not cancel the dialog; repeated back events from a held key still
                    // pass through.
                    if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                            || keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        return this;
    }

    @Override
    public void show() {
        // The row is hidden only when it has no children; once any button exists, addButton has
        // already made it visible.
        if(mFooterLayout.getChildCount() == 0){
            hideFooter();
        }
        super.show();
    }
    /**
     * Calling this when the content root is already hidden changes nothing.
     */
    public CustomHeaderDialog hideContent(){
        if(mRootContent.getVisibility() == View.VISIBLE){
            mRootContent.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * Both factories apply widthFullScreen(false), so every instance made here starts at screen
     * width minus the margin on each side.
     */
    public static class Builder{
        public static CustomHeaderDialog newInstance(Context context){
            return new CustomHeaderDialog(context).widthFullScreen(false);
        }
        public static CustomHeaderDialog newInstance(Context context,int styleId){
            return new CustomHeaderDialog(context,styleId).widthFullScreen(false);
        }
    }
}
