/*
 * Shows a dialog whose body is a three-column RecyclerView grid driven by a PositionAdapter, with
 * an optional title and a footer row of action buttons. Both constructors call init(), which
 * inflates the layout, wires up the grid and makes the layout the content view. The chainable
 * setters then adjust the window, the title, the footer and the single adapter instance, and each
 * returns the dialog so calls can be strung together. Buttons added through addButton make the
 * footer visible, and show() hides it again if no buttons were added. Item clicks and show events
 * are passed on to the callback interfaces declared at the end.
 */
package com.mitalia.customdialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalia.customdialog.R;
import com.mitalia.customdialog.utils.GridSpaceItemDecoration;
import com.mitalia.customdialog.utils.PositionAdapter;

public class CustomGridPositionDialog extends Dialog {
    
    /**
     * Read only when the dialog appears, through the listener that setOnShowCallback installs, not
     * when it is set.
     */
    private OnShowCallback mOnShowCallback;
    /**
     * Checked on every show event, so turning it off mutes mOnShowCallback without removing it,
     * and turning it back on takes effect on the next show.
     */
    private boolean mOnShowCallbackable = true;

    private ViewGroup mRootView;
    private ViewGroup mBackgroundLayout;
    private LinearLayout mContentLayout;
    private LinearLayout mFooterLayout;
    private TextView mTitleTextView;
    private RecyclerView mRecyclerView;
    private PositionAdapter mAdapter;

    /**
     * Read by addButton at the moment each button is added, so it only affects buttons added after
     * it is set.
     */
    private boolean mButtonRTL = false;

    // grid
    private int spanCount = 3;
    /**
     * Field initializers run after the Dialog constructor returns, so getContext() already works
     * here and the value is ready before init() hands it to the item decoration. It converts 5 dp
     * to pixels and truncates: at density 1.5 that is 7.5, stored as 7.
     */
    private int itempace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());

    public CustomGridPositionDialog(Context context) {
        super(context);
        init();
    }

    public CustomGridPositionDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        // Window features must be requested before content is set, so this has to precede
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = LayoutInflater.from(getContext());

        // Inflated with no parent; the dialog's width and height come from the window attributes
        // set in widthFullScreen.
        mRootView = (ViewGroup) mInflater.inflate(R.layout.dialog_grid_selection, null);
        mBackgroundLayout = (ViewGroup) mRootView.findViewById(R.id.layout_dialog_background);
        mContentLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_content);
        mFooterLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_button);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview_content);

        mTitleTextView = (TextView) mRootView.findViewById(R.id.text_dialog_title);
        // The freshly inflated title is shown only if the layout itself supplies text; otherwise
        // it stays gone until setTitle is called.
        if (TextUtils.isEmpty(mTitleTextView.getText())) {
            mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setVisibility(View.VISIBLE);
        }

        // This one adapter lives as long as the dialog; setData, setCurrentItem and the callback
        // setters all change this instance.
        mAdapter = new PositionAdapter(mRootView.getContext());

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(itempace));

        // Touching outside does not cancel by default; touchOutsideCancelable can override this.
        setCanceledOnTouchOutside(false);
        setContentView(mRootView);
    }

    public LinearLayout getFooterLayout(){
        return mFooterLayout;
    }

    /**
     * 设置是否为全屏
     * @param widthFullScreen true全屏,false不全屏
     */
    public CustomGridPositionDialog widthFullScreen(boolean widthFullScreen) {

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window background is replaced by an empty ColorDrawable, so the background the
        // layout draws itself (see setBackground) is what the user sees.
        window.setBackgroundDrawable(new ColorDrawable());
        if (widthFullScreen) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度，全屏
        } else {
            // Screen width minus the width_margin dimension on each side, e.g. a 1080 px screen
            // with a 24 px margin gives 1080 - 48 = 1032 px.
            lp.width = dm.widthPixels - (getContext().getResources().getDimensionPixelOffset(R.dimen.width_margin) * 2);
        }
        // Height wraps the content in both width modes.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Writes the edited attributes back; changing lp alone would not resize the window.
        window.setAttributes(lp);
        return this;
    }

    /**
     * 设置过渡动画
     */
    public CustomGridPositionDialog windowAnimationStyle(int windowAnimationStyleResId) {
        Window window = getWindow();
        window.setWindowAnimations(windowAnimationStyleResId);
        return this;
    }

    /**
     * 设置背景样式
     */
    public CustomGridPositionDialog setBackground(int backgroundResId) {
        // Sets the background of the inner layout, not the window, whose background
        // widthFullScreen clears.
        mBackgroundLayout.setBackgroundResource(backgroundResId);
        return this;
    }

    /**
     * 设置显示位置
     */
    public CustomGridPositionDialog gravity(int gravity) {
        Window window = getWindow();
        window.setGravity(gravity);
        return this;
    }

    /**
     * 点击空白是否消失
     */
    public CustomGridPositionDialog touchOutsideCancelable(boolean touchOutsideCancelable) {
        setCanceledOnTouchOutside(touchOutsideCancelable);
        return this;
    }


    /**
     * 自定义布局
     */
    public Dialog contentView(View contentView) {
        // Replaces the whole inflated tree, so the title, grid and footer fields keep pointing at
        // views that are no longer shown.
        setContentView(contentView);
        return this;
    }

    /**
     * 设置操作按钮方向
     */
    public CustomGridPositionDialog buttonRtl(boolean rtl) {
        mButtonRTL = rtl;
        return this;
    }

    /**
     * 添加操作按钮
     * 该种添加方式支持自定义样式
     */
    public CustomGridPositionDialog addButton(final View buttonView, final OnActionClickCallback clickCallback) {
        // Adding any button makes the footer visible again, undoing an earlier hideFooter.
        showFooter();

        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback, or one that returns false, dismisses the dialog; returning true
                // keeps it open, e.g. while a choice is checked.
                if (null == clickCallback) {
                    dismiss();
                } else {
                    if (!clickCallback.onClickCallback(CustomGridPositionDialog.this, mAdapter, v)) {
                        dismiss();
                    }
                }
            }
        });
        // Every button gets weight 1, so the footer shares its space among the buttons by equal
        // weight.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttonView.setLayoutParams(layoutParams);
        // In RTL mode each new button goes in at index 0, so adding A, B, C shows C, B, A;
        // otherwise buttons appear in the order they were added.
        if (mButtonRTL) {
            mFooterLayout.addView(buttonView, 0);
        } else {
            mFooterLayout.addView(buttonView);
        }
        return this;
    }

    /**
     * 添加操作按钮
     * 该种添加方式样式不可自定义
     */
    public CustomGridPositionDialog addButton(String buttonName, OnActionClickCallback clickCallback) {
        // Inflated against the footer with attachToRoot false so it is not added twice; the View
        // overload attaches it. The layout's root must be a TextView for this cast.
        TextView buttonView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_header_button, mFooterLayout, false);
        buttonView.setText(buttonName);
        return addButton(buttonView, clickCallback);
    }

    /**
     * 添加操作按钮
     * 可通过buttonClickCallback 获取buttonView 进行进一步的处理
     * 该种添加方式支持自定义样式
     */
    public CustomGridPositionDialog addButton(int buttonLayoutId, OnActionClickCallback clickCallback) {
        View buttonView = LayoutInflater.from(getContext()).inflate(buttonLayoutId, mFooterLayout, false);
        return addButton(buttonView, clickCallback);
    }

    public CustomGridPositionDialog addButton(int buttonLayoutId) {
        return addButton(buttonLayoutId, null);
    }

    public CustomGridPositionDialog addButton(View buttonView) {
        return addButton(buttonView, null);
    }

    public CustomGridPositionDialog addButton(String buttonName) {
        return addButton(buttonName, null);
    }

    /**
     * 增加marker
     */
    public CustomGridPositionDialog addMarker(View markerView) {
        // Appended after the root view's existing children.
        mRootView.addView(markerView);
        return this;
    }

    /**
     * 显示时的回调使用此方法
     *
     * @param onShowCallback 回调接口
     */
    public CustomGridPositionDialog setOnShowCallback(OnShowCallback onShowCallback) {
        mOnShowCallback = onShowCallback;
        // Replaces any OnShowListener set earlier on this dialog.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (null != mOnShowCallback && mOnShowCallbackable) {
                    mOnShowCallback.onShowCallback(CustomGridPositionDialog.this, mRootView);
                }
            }
        });
        return this;
    }

    public CustomGridPositionDialog setOnShowCallbackable(boolean onShowCallbackable) {
        mOnShowCallbackable = onShowCallbackable;
        return this;
    }

    /**
     * 隐藏按钮布局
     */
    public CustomGridPositionDialog hideFooter() {
        if (null != mFooterLayout) {
            mFooterLayout.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 显示按钮布局
     */
    public CustomGridPositionDialog showFooter() {
        mFooterLayout.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 返回键、搜索键响应
     */
    public CustomGridPositionDialog backPressCancelable(boolean backPressCancelable) {
        if (backPressCancelable) {
            // 不拦截按键
            setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves every key to the default handling, so Back cancels
                    // the dialog as usual.
                    return false;
                }
            });
        } else {
            // 屏蔽返回键和搜索键
            setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // && binds tighter than ||, so this consumes the first Back event (repeat
                    // count 0) and every Search event, which keeps the dialog from closing on
                    // them; repeated Back events from a held key return false.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 || keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else {
                        return false; // 默认返回 false
                    }
                }
            });
        }
        return this;
    }

    @Override
    public void show() {
        // 去除不需要显示的操作按钮
        if (mFooterLayout.getChildCount() == 0) {
            // With no buttons the footer is hidden just before showing, so no empty row appears.
            hideFooter();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置适配器
     */
    public CustomGridPositionDialog setAdapterCallback(PositionAdapter.AdapterCallback callback){
        mAdapter.setAdapterCallback(callback);
        return this;
    }

    /**
     * 设置点击数据项回调内容
     */
    public CustomGridPositionDialog setOnDialogItemListenerCallback(final OnDialogItemListenerCallback callback) {
        // Wraps the caller's callback so that it also receives this dialog, which the adapter's
        // own interface does not carry.
        mAdapter.setAdapterListenerCallback(new PositionAdapter.AdapterListenerCallback() {
            @Override
            public void onItemClickCallback(PositionAdapter adapter, int position,View v) {
                callback.onDialogPositionClick(CustomGridPositionDialog.this, adapter, position,v);
            }
        });
        return this;
    }

    /**
     * 配置数据
     */
    public CustomGridPositionDialog setData(int adapterData) {
        // notifyDataSetChanged makes the grid redraw with the new count even if it is already on
        // screen.
        mAdapter.setDataCount(adapterData);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * 配置数据项layout
     */
    public CustomGridPositionDialog setItemResId(int layoutId){
        mAdapter.setItemResId(layoutId);
        return this;
    }


    /**
     * 设置标题
     */
    public CustomGridPositionDialog setTitle(String title) {
        mTitleTextView.setText(title);
        // Shown even when title is empty, unlike the check in init.
        mTitleTextView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 配置当前选中的item
     */
    public CustomGridPositionDialog setCurrentItem(int item) {
        mAdapter.setCurrentItem(item);
        return this;
    }


    public static class Builder {

        /**
         * 创建一个普通的dialog
         */
        public static CustomGridPositionDialog newInstance(Context context) {
            // Applies the margin-based width right away; full width needs a later call to
            // widthFullScreen(true).
            return new CustomGridPositionDialog(context).widthFullScreen(false);
        }

        /**
         * 创建一个普通的dialog
         *
         * @param themeResId alertDialog style
         */
        public static CustomGridPositionDialog newInstance(Context context, int themeResId) {
            return new CustomGridPositionDialog(context, themeResId).widthFullScreen(false);
        }
    }

    public interface OnShowCallback {
        /**
         * Gets the inflated root so the caller can look up views by id once the dialog is on
         * screen.
         */
        void onShowCallback(CustomGridPositionDialog alertDialog, ViewGroup rootView);
    }

    public interface OnActionClickCallback {
        /**
         * Return true to keep the dialog open after the click; false dismisses it.
         */
        boolean onClickCallback(CustomGridPositionDialog alertDialog, PositionAdapter adapter, View responseView);
    }

    public interface OnDialogItemListenerCallback {
        void onDialogPositionClick(CustomGridPositionDialog alertDialog, PositionAdapter adapter, int position, View v);
    }

    public interface OnDialogAdapterCallback {
        void onDialogGetItemCallback(PositionAdapter contentAdapter, int position, PositionAdapter.ItemViewHolder viewHolder);
        void onDialogBindItemListenerCallback(PositionAdapter.PositionListener listener, View itemView);
    }
}
