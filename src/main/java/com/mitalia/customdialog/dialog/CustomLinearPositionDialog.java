/*
 * Shows a list dialog: a RecyclerView of count-based items with an optional title, a button row,
 * and header and footer containers handed out to callers. init runs from both constructors: it
 * inflates one layout, caches its parts, and wires a vertical LinearLayoutManager and a
 * PositionAdapter to the list. Pass-through setters then configure that adapter's item layout,
 * item count, current item, bind callback and item clicks. A button click dismisses the dialog
 * unless its callback returns true. show() hides an empty button row, and the Builder factories
 * apply the margin-based width.
 */
package com.mitalia.customdialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.mitalia.customdialog.utils.LinearDividerItemDecoration;
import com.mitalia.customdialog.utils.PositionAdapter;

public class CustomLinearPositionDialog extends Dialog {
    private ViewGroup mRootView,mBackgroundLayout;
    /**
     * mButtonLayout holds the buttons and is shown or hidden automatically. mFooterLayout and
     * mHeaderLayout are only handed out through getters for callers to fill.
     */
    private LinearLayout mContentLayout, mButtonLayout,mFooterLayout,mHeaderLayout;
    private RecyclerView mRecyclerView;
    private OnShowCallback mOnShowCallback;
    private TextView mTitleTextView;
    private PositionAdapter mAdapter;
    /**
     * Checked when the dialog is shown, so toggling it after registering the show callback still
     * takes effect on the next show.
     */
    private boolean mOnShowCallbackable = true;
    /**
     * When true, later buttons are inserted at index 0, so adding A and then B shows B, A.
     */
    private boolean mButtonRTL = false;
    /**
     * Read only once, in init, to build the layout manager; changing it afterwards does not
     * re-orient the list.
     */
    private int mOrientaion = LinearLayoutManager.VERTICAL;

    /**
     * Gives direct access to the button row. Views added here skip addButton's click wiring and
     * layout params.
     */
    public LinearLayout getButtonLayout() {
        return mButtonLayout;
    }

    public interface OnShowCallback{
        void onShowCallback(CustomLinearPositionDialog dialog, ViewGroup rootView);
    }

    public interface OnActionClickCallback{
        /**
         *
         * @param dialog the building instance
         * @param adapter the adapter of the list
         * @param responseView  the view which is clicked
         * @return true ---- this dialog is opening state
         *          false ---- this dialog is will cancel
         */
        boolean onClickCallback(CustomLinearPositionDialog dialog, PositionAdapter adapter, View responseView);
    }
    /**
     * Item clicks receive this dialog as well as the adapter, position and clicked view;
     * setOnDialogItemListenerCallback does the wrapping.
     */
    public interface OnDialogItemListenerCallback{
        void onDialogPositionClick(CustomLinearPositionDialog dialog, PositionAdapter adapter, int position, View responseView);
    }
    public interface OnDialogAdapterCallback{
        void onDialogBindItemListenerCallback(final PositionAdapter.PositionListener viewHolder,View view);
        void onDialogGetItemCallback(PositionAdapter positionAdapter, int position, PositionAdapter.ItemViewHolder holder);
    }
    public CustomLinearPositionDialog(Context context) {
        super(context);
        init();
    }

    public CustomLinearPositionDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The no-title request must come before setContentView at the end of this method.
     */
    private void init(){

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mRootView = (ViewGroup) inflater.inflate(R.layout.dialog_linear_position,null);
        mBackgroundLayout = (ViewGroup) mRootView.findViewById(R.id.layout_dialog_background);

        mContentLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_content);
        mButtonLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_button);
        mFooterLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_footer);
        mHeaderLayout = (LinearLayout) mRootView.findViewById(R.id.layout_dialog_header);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview_content);
        mTitleTextView = (TextView) mRootView.findViewById(R.id.text_dialog_title);
        // Hides the title when the layout gives it no text; setTitle makes it visible again.
        if(TextUtils.isEmpty(mTitleTextView.getText())){
            mTitleTextView.setVisibility(View.GONE);
        } else{
            mTitleTextView.setVisibility(View.VISIBLE);
        }
        // The adapter is created with the root view's context and attached here, so every later
        // adapter setter acts on this one instance.
        mAdapter = new PositionAdapter(mRootView.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), mOrientaion, false));
        mRecyclerView.setAdapter(mAdapter);

        // Outside taps do not cancel the dialog unless touchOutsideCancelable(true) is called.
        setCanceledOnTouchOutside(false);
        setContentView(mRootView);
    }
    /**
     * Sizes the window to the display's pixel width, either fully or minus the width_margin
     * dimension on both sides. For example, 1440 px with a 40 px margin gives 1440 - 80 = 1360 px.
     * Height wraps content.
     */
    public CustomLinearPositionDialog widthFullScreen(boolean widthFullScreen){
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        Window window = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp =
                window.getAttributes();
        // Replaces the themed window background with a transparent ColorDrawable, so the layout's
        // own background container defines the look.
        window.setBackgroundDrawable(new ColorDrawable());
        if(widthFullScreen){
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else{
            lp.width = dm.widthPixels - getContext().getResources().getDimensionPixelOffset(R.dimen.width_margin) * 2;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return this;
    }
    public CustomLinearPositionDialog windowAnimationStyle(int styleId){
        Window window = getWindow();
        window.setWindowAnimations(styleId);

        return this;
    }

    /**
     * Sets the drawable on the background container inside the layout, not on the window.
     */
    public CustomLinearPositionDialog setBackground(int id){
        mBackgroundLayout.setBackgroundResource(id);
        return this;
    }

    public CustomLinearPositionDialog gravity(int gravity){
        Window window = getWindow();
        window.setGravity(gravity);

        return this;
    }

    public CustomLinearPositionDialog touchOutsideCancelable(boolean cancelable){
        setCanceledOnTouchOutside(cancelable);
        return this;
    }
    /**
     * Swaps out the whole inflated root, including the list and buttons. The return type is plain
     * Dialog, so the chain loses this class's methods.
     */
    public Dialog contentView(View view){
        setContentView(view);
        return this;
    }
    public CustomLinearPositionDialog buttonRtl(boolean rtl){
        mButtonRTL = rtl;
        return this;
    }

    /**
     * Shows the button row and wires the click: a null callback dismisses the dialog, and
     * otherwise the dialog stays open only when the callback returns true. The callback gets the
     * dialog's single adapter, so it can read or change list state before the dialog closes.
     */
    public CustomLinearPositionDialog addButton(View view, final OnActionClickCallback callback){
        showButtonLayout();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback == null){
                    dismiss();
                } else{
                    if(!callback.onClickCallback(CustomLinearPositionDialog.this,mAdapter, v)){
                        dismiss();
                    }
                }
            }
        });
        // Weight 1 splits a horizontal row evenly; two buttons each get half.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
        view.setLayoutParams(params);
        if(mButtonRTL){
            mButtonLayout.addView(view,0);
        } else{
            mButtonLayout.addView(view);
        }

        return this;
    }
    /**
     * The inflated button layout's root must be a TextView for the cast to succeed. Inflating
     * against mButtonLayout without attaching resolves its layout params.
     */
    public CustomLinearPositionDialog addButton(String buttonText, OnActionClickCallback callback){
        TextView view = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_header_button,mButtonLayout,false);
        view.setText(buttonText);
        return addButton(view,callback);
    }
    public CustomLinearPositionDialog addButton(int layoutResId, final OnActionClickCallback callback){
        View view = LayoutInflater.from(getContext())
                .inflate(layoutResId,mButtonLayout,false);
        return addButton(view,callback);
    }
    public CustomLinearPositionDialog addButton(int layoutResId){
        return addButton(layoutResId,null);
    }
    public CustomLinearPositionDialog addButton(View view){
        return addButton(view,null);
    }
    public CustomLinearPositionDialog addButton(String buttonText){
        return addButton(buttonText,null);
    }

    public CustomLinearPositionDialog addMarker(View view){
        mRootView.addView(view);
        return this;
    }

    /**
     * Replaces any OnShowListener set before. The callback receives the inflated root, not the
     * window decor.
     */
    public CustomLinearPositionDialog setOnShowCallback(OnShowCallback onShowCallback){
        mOnShowCallback = onShowCallback;
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(mOnShowCallback != null && mOnShowCallbackable) {
                    mOnShowCallback.onShowCallback(CustomLinearPositionDialog.this,mRootView);
                }
            }
        });
        return this;
    }
    public CustomLinearPositionDialog setOnShowCallbackable(boolean onShowCallbackable){
        mOnShowCallbackable = onShowCallbackable;
        return this;
    }

    public CustomLinearPositionDialog hideButtonLayout(){
        if(mButtonLayout != null){
            mButtonLayout.setVisibility(View.GONE);
        }
        return this;
    }
    public CustomLinearPositionDialog showButtonLayout(){
        if(mButtonLayout != null){
            mButtonLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Each call replaces the key listener. Returning false leaves back to the default cancel
     * behaviour; returning true consumes the key.
     */
    public CustomLinearPositionDialog backPressCancelable(boolean cancelable){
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
                    // Swallows the first back event (repeat count 0) and all search key events, so
                    // back does not close the dialog.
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
        // An empty button row is hidden at show time. Rows that already hold buttons were made
        // visible by addButton.
        if(mButtonLayout.getChildCount() == 0){
            hideButtonLayout();
        }
        super.show();
    }

    /**
     * Only delegates to Dialog.dismiss, which is where button clicks and callbacks end.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    public CustomLinearPositionDialog setAdapterCallback(PositionAdapter.AdapterCallback callback){
        mAdapter.setAdapterCallback(callback);
        return this;
    }
    /**
     * Wraps the dialog-level callback in the adapter's listener, so each item click also receives
     * this dialog. The callback passed here is captured and called on every click.
     */
    public  CustomLinearPositionDialog setOnDialogItemListenerCallback(final OnDialogItemListenerCallback callback){
        mAdapter.setAdapterListenerCallback(new PositionAdapter.AdapterListenerCallback() {
            @Override
            public void onItemClickCallback(PositionAdapter adapter, int position, View responseView) {
                callback.onDialogPositionClick(CustomLinearPositionDialog.this, adapter, position, responseView);
            }
        });
        return this;
    }
    /**
     * Passes the count to the adapter, then calls notifyDataSetChanged so the list rebinds all
     * items.
     */
    public  CustomLinearPositionDialog setData(int count){
        mAdapter.setDataCount(count);
        mAdapter.notifyDataSetChanged();
        return this;
    }
    public CustomLinearPositionDialog setItemResId(int resId){
        mAdapter.setItemResId(resId);
        return this;
    }
    /**
     * Makes the title visible even when the new text is empty, unlike init, which hides an empty
     * title.
     */
    public CustomLinearPositionDialog setTitle(String title){
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(View.VISIBLE);
        return this;
    }
    public CustomLinearPositionDialog setCurrentItem(int position){
        mAdapter.setCurrentItem(position);
        return this;
    }
    /**
     * Field initializers run after super(context) returns, so getContext() is usable here. 5 dp is
     * converted to pixels by display density; for example, density 2 gives 10 px.
     */
    private int itempace = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());

    /**
     * Adds another decoration on each call rather than replacing the previous one.
     */
    public CustomLinearPositionDialog setDivider(Drawable drawable){
        mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(getContext(),LinearLayout.VERTICAL,drawable,LinearLayout.VERTICAL));
        return this;
    }

    /**
     * Handed to callers to fill; show() never changes its visibility.
     */
    public LinearLayout getFooterLayout() {
        return mFooterLayout;
    }

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    /**
     * Both factories apply widthFullScreen(false), so dialogs created here start at screen width
     * minus the margin on each side.
     */
    public static class Builder{
        public static CustomLinearPositionDialog newInstance(Context context){
            return new CustomLinearPositionDialog(context).widthFullScreen(false);
        }
        public static CustomLinearPositionDialog newInstance(Context context,int styleId){
            return new CustomLinearPositionDialog(context,styleId).widthFullScreen(false);
        }
    }
}
