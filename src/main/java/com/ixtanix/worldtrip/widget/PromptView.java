/*
 * An overlay for a content area that shows one state at a time: a loading animation, an empty view
 * or an error view. Each show method first calls hidePrompt, which hides every state child and the
 * overlay itself. It then makes one child visible and shows the overlay, so states never stack.
 * The empty and error layouts are inflated at construction and can be replaced, while the loaders
 * are created on first use.
 */
package com.ixtanix.worldtrip.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixtanix.worldtrip.R;
import com.mitalia.customdialog.utils.CustomLoading;

import java.util.ArrayList;

public class PromptView extends RelativeLayout implements View.OnClickListener {
    
    /**
     * Mirrors whether the overlay is VISIBLE; show and hide keep it in step.
     */
    private boolean mIsShowing;
    
    //native loading
    private View mLoadingBar;
    /**
     * Chooses between the CustomLoading animation (the default) and a plain ProgressBar. It is
     * read at each showLoading call, so a change takes effect on the next one.
     */
    private int mLoaddingStyle = LOADING_STYLE_CUSTOM;
    private static final int LOADING_STYLE_CUSTOM = 0;
    private static final int LOADING_STYLE_NATIVE = 1;
    private CustomLoading mCustomLoading;

    private View mEmptyView;
    
    private View mErrorView;
    private View mErrorButton;
    
    public PromptView(Context context) {
        super(context);
        init(context);
        hide();
    }

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        hide();
    }

    private void init(Context context) {
        // Registering a listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching views underneath.
        setOnClickListener(this);
        this.setBackgroundColor(Color.WHITE);
        
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_prompt_empty_view,this,false);
        setEmptyView(emptyView);
        View errorView = LayoutInflater.from(context).inflate(R.layout.layout_prompt_error_view,this,false);
        setErrorView(errorView);
        
        mEmptyView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        
        
        this.hide();
    }

    public void setErrorView(View view) {
        if(mErrorView != null){
            // Puts the new view at the old one's child index so it keeps its place in the stacking
            // order.
            int index = indexOfChild(mErrorView);
            removeView(mErrorView);
            addView(view, index);
        }else {
            addView(view);
        }
        mErrorView = view;
        // The error layout must contain image_error_button, because setErrorButtonOnClickListener
        // uses whatever this lookup finds.
        mErrorButton = view.findViewById(R.id.image_error_button);
    }
    
    public void setEmptyView(View view) {
        if(mEmptyView != null){
            int index = indexOfChild(mEmptyView);
            removeView(mEmptyView);
            addView(view, index);
        }else {
            addView(view);
        }
        mEmptyView = view;
    }

    public boolean isShowing() {
        return mIsShowing;
    }
    
    private void show() {
        this.mIsShowing = true;
        this.setVisibility(VISIBLE);
    }
    
    private void hide() {
        this.mIsShowing = false;
        this.setVisibility(GONE);
    }
    
    @Override
    public void onClick(View v) {
    }
    
    public void hidePrompt() {
        if(mErrorView != null){
            mErrorView.setVisibility(GONE);
        }
        if(mEmptyView != null){
            mEmptyView.setVisibility(GONE);
        }
        if(mLoadingBar != null){
            mLoadingBar.setVisibility(GONE);
        }
        if(mCustomLoading != null){
            mCustomLoading.setVisibility(GONE);
        }
        hide();
    }

    public void showLoading() {
        hidePrompt();

        if(mLoaddingStyle == LOADING_STYLE_NATIVE){
            showNativeLoading();
        } else {
            showCustomLoading();
        }
    }
    
    private void showNativeLoading() {
        // Built and centred on first use; later calls only make it visible again.
        if(mLoadingBar == null){
            mLoadingBar = new ProgressBar(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLoadingBar.setLayoutParams(layoutParams);
            addView(mLoadingBar);
        }
        mLoadingBar.setVisibility(VISIBLE);
        show();
    }

    private void showCustomLoading() {
        if(mCustomLoading == null){
            mCustomLoading = new CustomLoading(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mCustomLoading.setLayoutParams(layoutParams);
            mCustomLoading.setScaleType(ImageView.ScaleType.FIT_XY);
            mCustomLoading.setAdjustViewBounds(true);
            addView(mCustomLoading);
        }
        // Supplies the four default frames only when the loader has none, so a loader set through
        // setCustomLoading with its own frames keeps them.
        if(mCustomLoading.getImageResList() == null){
            ArrayList<Integer> imageResList = new ArrayList<Integer>();
            imageResList.add(R.drawable.loding_icon1);
            imageResList.add(R.drawable.loding_icon2);
            imageResList.add(R.drawable.loding_icon3);
            imageResList.add(R.drawable.loding_icon4);
            mCustomLoading.setImageResList(imageResList);
        }
        mCustomLoading.setVisibility(VISIBLE);
        show();
    }

    public void showEmptyView() {
        // Without an empty view nothing changes, not even the visibility of the other states.
        if(mEmptyView != null){
            hidePrompt();
            mEmptyView.setVisibility(VISIBLE);
            show();
        }
    }

    public void hideEmptyView() {
        if(mEmptyView != null){
            mEmptyView.setVisibility(GONE);
        }
    }
    
    public void showErrorView() {
        if(mErrorView != null){
            hidePrompt();
            mErrorView.setVisibility(VISIBLE);
            show();
        }
    }

    public void hideErrorView() {
        if(mEmptyView != null){
            mErrorView.setVisibility(GONE);
        }
    }
    
    public int getLoaddingStyle() {
        return mLoaddingStyle;
    }

    public void setLoaddingStyle(int loaddingStyle) {
        mLoaddingStyle = loaddingStyle;
    }

    public void setErrorButtonOnClickListener(OnClickListener onClickListener) {
        this.mErrorButton.setOnClickListener(onClickListener);
    }

    /**
     * Takes the place of the current loader as a child, like setErrorView.
     */
    public void setCustomLoading(CustomLoading customLoading) {
        if(mCustomLoading != null){
            removeView(mCustomLoading);
        }
        // Added as the last child, so it draws above the empty and error views.
        addView(customLoading);
        this.mCustomLoading = customLoading;
    }

}
