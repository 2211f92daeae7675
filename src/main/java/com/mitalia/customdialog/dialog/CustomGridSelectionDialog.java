/*
 * Shows a dialog that presents a list of strings as a three-column RecyclerView grid through a
 * TextSelectAdapter, with an optional title and a footer row of action buttons. Both constructors
 * run init(), which inflates the layout, attaches the adapter and grid spacing and sets the layout
 * as content. The chainable setters then size and place the window, fill the adapter with data,
 * the item layout and the current selection, and add footer buttons. show() hides the footer when
 * no buttons were added. Item taps and show events reach the caller through the callback
 * interfaces at the end, each given this dialog.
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
import com.mitalia.customdialog.utils.TextSelectAdapter;

import java.util.List;

public class CustomGridSelectionDialog extends Dialog {
    
    /**
     * Read when the dialog appears through the listener installed by setOnShowCallback, not when
     * it is assigned.
     */
    private OnShowCallback mOnShowCallback;
    /**
     * Checked on every show event; false silences mOnShowCallback without clearing it.
     */
    private boolean mOnShowCallbackable = true;

    private ViewGroup mRootView;
    private LinearLayout mContentLayout;
    private LinearLayout mFooterLayout;
    private TextView mTitleTextView;
    private RecyclerView mRecyclerView;
    private TextSelectAdapter mAdapter;

    private int mContentTextColor;

    /**
     * Only buttons added after this is set follow it, since addButton reads it when each button is
     * added.
     */
    private boolean mButtonRTL = false;

    // grid
    private int spanCount = 3;
    /**
     * Runs after the Dialog constructor, so getContext() is usable and the pixel value exists
     * before init() needs it; 5 dp at density 2.0 gives 10 px, and fractions are truncated.
     */
    private int itempace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());

    public CustomGridSelectionDialog(Context context) {
        super(context);
        init();
    }

    public CustomGridSelectionDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        // Has to come before setContentView, because window features must be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = LayoutInflater.from(getContext());

        // Uses the same grid layout file as the position dialog.
        mRootView = (ViewGroup) mInflater.inflate(R.layout.dialog_grid_selection, null);
        mContentLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_content);
        mFooterLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_button);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview_content);

        mTitleTextView = (TextView) mRootView.findViewById(R.id.text_dialog_title);
        // Unless the inflated title already has text it starts hidden; setTitle makes it visible.
        if (TextUtils.isEmpty(mTitleTextView.getText())) {
            mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setVisibility(View.VISIBLE);
        }

        // The single adapter that setData, setItemResId, setCurrentItem and setItemCallback all
        // configure.
        mAdapter = new TextSelectAdapter(mRootView.getContext());

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(itempace));

        // Outside touches do not cancel unless touchOutsideCancelable(true) is called.
        setCanceledOnTouchOutside(false);
        setContentView(mRootView);
    }

    /**
     * 设置是否为全屏
     *
     * @param widthFullScreen true全屏,false不全屏
     */
    public CustomGridSelectionDialog widthFullScreen(boolean widthFullScreen) {

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Clears the window background to an empty ColorDrawable so only the layout's own
        // background is drawn.
        window.setBackgroundDrawable(new ColorDrawable());
        if (widthFullScreen) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度，全屏
        } else {
            // Screen width less twice the width_margin dimension, e.g. 720 px with a 16 px margin
            // gives 720 - 32 = 688 px.
            lp.width = dm.widthPixels - (getContext().getResources().getDimensionPixelOffset(R.dimen.width_margin) * 2);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The edited attributes must be set back on the window to take effect.
        window.setAttributes(lp);
        return this;
    }

    /**
     * 设置过渡动画
     */
    public CustomGridSelectionDialog windowAnimationStyle(int windowAnimationStyleResId) {
        Window window = getWindow();
        window.setWindowAnimations(windowAnimationStyleResId);
        return this;
    }

    /**
     * 设置显示位置
     */
    public CustomGridSelectionDialog gravity(int gravity) {
        Window window = getWindow();
        window.setGravity(gravity);
        return this;
    }

    /**
     * 点击空白是否消失
     */
    public CustomGridSelectionDialog touchOutsideCancelable(boolean touchOutsideCancelable) {
        setCanceledOnTouchOutside(touchOutsideCancelable);
        return this;
    }

    /**
     * 内容字体颜色
     */
    public CustomGridSelectionDialog contentTextColor(int contentTextColor) {
        mContentTextColor = contentTextColor;
        return this;
    }

    /**
     * 自定义布局
     */
    public Dialog contentView(View contentView) {
        // Swaps out the whole inflated layout; the title, grid and footer fields then refer to
        // views that are not displayed.
        setContentView(contentView);
        return this;
    }

    /**
     * 设置操作按钮方向
     */
    public CustomGridSelectionDialog buttonRtl(boolean rtl) {
        mButtonRTL = rtl;
        return this;
    }

    /**
     * 添加操作按钮
     * 该种添加方式支持自定义样式
     */
    public CustomGridSelectionDialog addButton(final View buttonView, final OnActionClickCallback clickCallback) {
        // Any added button shows the footer, even after hideFooter.
        showFooter();

        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses when there is no callback or it returns false; a callback returning
                // true keeps the dialog open. The callback gets the content layout, not the
                // adapter.
                if (null == clickCallback) {
                    dismiss();
                } else {
                    if (!clickCallback.onClickCallback(CustomGridSelectionDialog.this, mContentLayout, v)) {
                        dismiss();
                    }
                }
            }
        });
        // Equal weight 1 for each button, so they split the footer's space by weight.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttonView.setLayoutParams(layoutParams);
        // In RTL mode buttons are inserted at the front, reversing their order: adding A then B
        // shows B, A.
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
    public CustomGridSelectionDialog addButton(String buttonName, OnActionClickCallback clickCallback) {
        // Not attached on inflation (attachToRoot false); the View overload adds it. The inflated
        // root must be a TextView.
        TextView buttonView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_header_button, mFooterLayout, false);
        buttonView.setText(buttonName);
        return addButton(buttonView, clickCallback);
    }

    /**
     * 添加操作按钮
     * 可通过buttonClickCallback 获取buttonView 进行进一步的处理
     * 该种添加方式支持自定义样式
     */
    public CustomGridSelectionDialog addButton(int buttonLayoutId, OnActionClickCallback clickCallback) {
        View buttonView = LayoutInflater.from(getContext()).inflate(buttonLayoutId, mFooterLayout, false);
        return addButton(buttonView, clickCallback);
    }

    public CustomGridSelectionDialog addButton(int buttonLayoutId) {
        return addButton(buttonLayoutId, null);
    }

    public CustomGridSelectionDialog addButton(View buttonView) {
        return addButton(buttonView, null);
    }

    public CustomGridSelectionDialog addButton(String buttonName) {
        return addButton(buttonName, null);
    }

    /**
     * 增加marker
     */
    public CustomGridSelectionDialog addMarker(View markerView) {
        // Added after all existing children of the root view.
        mRootView.addView(markerView);
        return this;
    }

    /**
     * 显示时的回调使用此方法
     *
     * @param onShowCallback 回调接口
     */
    public CustomGridSelectionDialog setOnShowCallback(OnShowCallback onShowCallback) {
        mOnShowCallback = onShowCallback;
        // Replaces any OnShowListener registered before on this dialog.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (null != mOnShowCallback && mOnShowCallbackable) {
                    mOnShowCallback.onShowCallback(CustomGridSelectionDialog.this, mRootView);
                }
            }
        });
        return this;
    }

    public CustomGridSelectionDialog setOnShowCallbackable(boolean onShowCallbackable) {
        mOnShowCallbackable = onShowCallbackable;
        return this;
    }

    /**
     * 隐藏按钮布局
     */
    public CustomGridSelectionDialog hideFooter() {
        if (null != mFooterLayout) {
            mFooterLayout.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 显示按钮布局
     */
    public CustomGridSelectionDialog showFooter() {
        mFooterLayout.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 返回键、搜索键响应
     */
    public CustomGridSelectionDialog backPressCancelable(boolean backPressCancelable) {
        if (backPressCancelable) {
            // 不拦截按键
            setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Every key gets the default handling, so Back closes the dialog.
                    return false;
                }
            });
        } else {
            // 屏蔽返回键和搜索键
            setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Parsed as (Back with repeat count 0) or Search; those events are consumed so
                    // the dialog stays, while Back repeats from a held key return false.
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
            // Footer is hidden just before showing when no button was ever added.
            hideFooter();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 配置数据项点击监听
     */
    public CustomGridSelectionDialog setItemCallback(final OnDialogAdapterCallback callback) {
        // Wraps the caller's callback so it also receives this dialog along with the tapped
        // string.
        mAdapter.setCallback(new TextSelectAdapter.AdapterCallback() {
            @Override
            public void onItemClickCallback(TextSelectAdapter adapter, String item, View responseView) {
                callback.onDialogItemClickCallback(CustomGridSelectionDialog.this, adapter, item,responseView);
            }
        });
        return this;
    }

    /**
     * 配置数据
     */
    public CustomGridSelectionDialog setData(List<String> adapterData) {
        // notifyDataSetChanged redraws the grid with the new list even while it is showing.
        mAdapter.setDataList(adapterData);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * 配置数据项layout以及TextViewResId
     */
    public CustomGridSelectionDialog setItemResId(int layoutId,int textViewResId){
        // The item layout and the id of the TextView inside it are set together, since the adapter
        // needs both to show each string.
        mAdapter.setItemResId(layoutId);
        mAdapter.setTextViewId(textViewResId);
        return this;
    }


    /**
     * 设置标题
     */
    public CustomGridSelectionDialog setTitle(String title) {
        mTitleTextView.setText(title);
        // Always made visible here, even for an empty title.
        mTitleTextView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置默认选中的item
     */
    public CustomGridSelectionDialog setCurrentItem(String item) {
        mAdapter.setCurrentItem(item);
        return this;
    }



    public static class Builder {

        /**
         * 创建一个普通的dialog
         */
        public static CustomGridSelectionDialog newInstance(Context context) {
            // Starts with the margin-based width; widthFullScreen(true) can be called later for
            // full width.
            return new CustomGridSelectionDialog(context).widthFullScreen(false);
        }

        /**
         * 创建一个普通的dialog
         *
         * @param themeResId alertDialog style
         */
        public static CustomGridSelectionDialog newInstance(Context context, int themeResId) {
            return new CustomGridSelectionDialog(context, themeResId).widthFullScreen(false);
        }
    }

    public interface OnShowCallback {
        void onShowCallback(CustomGridSelectionDialog alertDialog, ViewGroup rootView);
    }

    public interface OnActionClickCallback {
        /**
         * True keeps the dialog open after the button click; false dismisses it.
         */
        boolean onClickCallback(CustomGridSelectionDialog alertDialog, View contentView, View responseView);
    }

    public interface OnDialogAdapterCallback {
        void onDialogItemClickCallback(CustomGridSelectionDialog alertDialog, TextSelectAdapter gradeAdapter,String item, View v);
    }
}
