/*
 * Base for fragments that load their data lazily, only once. Two conditions must both hold for
 * lazyLoadData to run: the view is built (isPrepared) and the page is visible to the user
 * (isVisible). Either one may become true first, so both onCreateView and setUserVisibleHint call
 * initData, which checks all the flags. hasLoadedOnce only changes through setHasLoadedOnce, so a
 * subclass sets it after loading to stop repeat loads.
 */
package com.ixtanix.worldtrip.module;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtanix.worldtrip.R;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLazyLoadFragment extends BaseRxFragment {
    protected boolean isVisible;//是否是可见状态
    protected boolean isPrepared;//初始化完成（视图初始化）
    protected boolean hasLoadedOnce;//初始化完成（数据初始化）
    /**
     * Built on first call to getLoadingDialog and reused after that.
     */
    private CustomLoadingDialog mLoadingDialog;

    /**
     * @return 是否初始化完
     */
    public boolean isPrepared() {
        return isPrepared;
    }

    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
    }

    public boolean isHasLoadedOnce() {
        return hasLoadedOnce;
    }

    public void setHasLoadedOnce(boolean hasLoadedOnce) {
        this.hasLoadedOnce = hasLoadedOnce;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass after storing it, instead of using the parameter
        // directly.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInVisible();
        }
    }

    /**
     * 页面不可见时，触发操作，中断操作，比如关掉定时任务
     */
    protected void onInVisible() {

    }

    /**
     * 可见时触发的操作，类似于onResume()
     */
    private void onVisible() {
        // Passes a null Bundle because visibility changes carry no saved state.
        initData(null);
    }

    /**
     * 加载页面布局
     *
     * @return 布局文件
     */
    protected abstract int bindLayout();

    protected abstract void initView(View view);

    /**
     * 初始化变量
     */
    protected abstract void initVariable(Bundle savedInstanceState);

    /**
     * 添加事件监听器
     */
    protected abstract void initListener();

    /**
     * 懒加载数据 (例如：网络请求，需要完全展示而不是只看到一行的部分)
     */
    protected abstract void lazyLoadData();

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(bindLayout(), container, false);
        initVariable(savedInstanceState);
        initView(rootView);
        // Must be set before initData, or its isPrepared check would always fail on first
        // creation.
        setPrepared(true);
        initData(savedInstanceState);
        initListener();
        return rootView;
    }

    protected void initData(Bundle savedInstanceState) {
        // For example, suppose the page becomes visible before its view exists. The first call
        // sees isPrepared false and skips. The call from onCreateView then sees all three flags
        // allowing it and loads. Later visibility changes skip the load once the subclass has set
        // hasLoadedOnce.
        if (isVisible && isPrepared && !hasLoadedOnce) {
            lazyLoadData();
        }
    }

    public CustomLoadingDialog getLoadingDialog() {
        // The dialog is built with four loading frames, and neither an outside touch nor the back
        // key cancels it. It needs getContext(), so call it only while the fragment is attached.
        if (mLoadingDialog == null) {
            List<Integer> mImgId = new ArrayList<>();
            mImgId.add(R.drawable.loding_icon1);
            mImgId.add(R.drawable.loding_icon2);
            mImgId.add(R.drawable.loding_icon3);
            mImgId.add(R.drawable.loding_icon4);
            mLoadingDialog = CustomLoadingDialog.Builder.newInstance(getContext())
                    .contentTextColor(ContextCompat.getColor(getContext(), R.color.textGreyMiddle))
                    .setImageResIdList(mImgId)
                    .touchOutsideCancelable(false)
                    .backPressCancelable(false);
        }
        return mLoadingDialog;
    }

    /**
     * 简化View,不用强制转化
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View view, @IdRes int viewId) {
        // Unchecked cast on a lookup inside the given root view; a wrong target type fails with
        // ClassCastException where the result is assigned.
        return (T) view.findViewById(viewId);
    }
}
