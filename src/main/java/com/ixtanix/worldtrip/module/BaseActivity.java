/*
 * Base for screens, giving every subclass the same setup. onCreate locks portrait mode, plays the
 * slide-in animation, sets the layout and runs the subclass hooks in a fixed order. The data hook
 * runs once at creation, and again on resume only when the refresh flag was set. Lifecycle and
 * touch events are forwarded to the Bugtags and Umeng analytics SDKs. Back navigation, through
 * doBack or the system back key, plays the reverse slide animation.
 */
package com.ixtanix.worldtrip.module;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.widget.PromptView;
import com.mitalia.customdialog.dialog.CustomLoadingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends BaseRxActivity {
    protected Context mContext;

    /**
     * Public field with a setter; within this class it is only stored.
     */
    public boolean mNeedBackGesture = true;//是否需要右滑返回
    /**
     * Created on first use by getLoadingDialog and reused after that.
     */
    private CustomLoadingDialog mLoadingDialog;

    protected PromptView mPromptView;
    protected View mBtnBack;
    protected ImageView mImageLeft;
    protected TextView mTextTitle;
    protected TextView mTextRight;
    /**
     * Starts true, but onCreate sets it false after the first initData. So the onResume that
     * follows creation does not load the data a second time.
     */
    protected boolean mNeedRefresh = true;//控制页面在OnResume时，是否主动调一次initData()

    public boolean isNeedRefresh() {
        return mNeedRefresh;
    }

    /**
     * 控制页面是否主动调initData()函数
     *
     * @param needRefresh true.当页面返回时，会在onResume中调initData(); false.正常onResume不调initData()
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.mNeedRefresh = needRefresh;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes portrait for every subclass; a subclass must call setRequestedOrientation itself
        // to change it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // overridePendingTransition here sets the animation for this activity's entry.
        setStartAnim();

        // A layout id of 0 skips setContentView. The common views found later are then null, and
        // setTextTitle guards against that.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        mContext = this;

        // The order matters. Variables come first, then the shared title-bar views, so that
        // subclass initView can use mTextTitle and the others. Listeners are attached to views
        // that already exist, and data loads last.
        initVariable();
        initCommonView();
        initView();
        initListener();
        initData();
        // Clears the flag so the onResume right after onCreate does not call initData again.
        setNeedRefresh(false);
    }

    /**
     * 初始化所有的共有控件，初始化之后，子类可以直接使用
     */
    private void initCommonView() {
        // findView returns null for any of these ids that the layout does not contain.
        mBtnBack = findView(R.id.layout_left);
        mImageLeft = findView(R.id.image_left);
        mTextTitle = findView(R.id.text_middle);
        mTextRight = findView(R.id.text_right);
        mPromptView = findView(R.id.promptView);
    }

    public CustomLoadingDialog getLoadingDialog() {
        // Builds the dialog only once per activity, so repeated calls show and hide the same
        // instance.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogUtils.getLoadingDialog(this);
        }
        return mLoadingDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, a subclass calls setNeedRefresh(true) before opening another screen. When
        // the user returns, this runs initData once and clears the flag again, so later resumes
        // skip the reload.
        if (isNeedRefresh()) {
            initData();
            setNeedRefresh(false);
        }
        // The Bugtags and Umeng resume calls pair with the pause calls in onPause.
        Bugtags.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports every touch to Bugtags first, then returns the normal dispatch result unchanged.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * 初始化变量
     */
    protected abstract void initVariable();

    /**
     * 加载布局
     *
     * @return 页面布局文件的ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化view视图
     */
    protected abstract void initView();

    /**
     * 添加事件监听器
     */
    protected abstract void initListener();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 统一处理返回事件
     *
     * @param v 被点击的控件
     */
    public void doBack(@Nullable View v) {
        // finish comes first, then the exit animation is set for the transition that finish
        // starts.
        finish();
        setFinishAnim();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default, and the reverse slide is then
        // applied to that exit.
        super.onBackPressed();
        setFinishAnim();
    }

    public void setNeedBackGesture(boolean mNeedBackGesture) {
        this.mNeedBackGesture = mNeedBackGesture;
    }

    /**
     * activity 启动动画
     */
    protected void setStartAnim() {
        // The new screen enters from the right while the old one leaves to the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * activity 退出动画
     */
    protected void setFinishAnim() {
        // The mirror of the start animation: the previous screen slides back in from the left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 简化View,不用强制转化
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int viewId) {
        // Unchecked cast, so a type that does not match the view fails with ClassCastException
        // where the result is assigned.
        return (T) findViewById(viewId);
    }

    /**
     * 使用统一标题时，设置标题文字
     *
     * @param titleText 标题文字
     */
    protected void setTextTitle(String titleText) {
        // Only updates the title when the layout supplied a text_middle view.
        if (mTextTitle != null) {
            mTextTitle.setText(titleText);
        }
    }

    /**
     * 使用统一标题时，设置标题文字
     *
     * @param stringId 标题文字资源ID
     */
    protected void setTextTitle(@StringRes int stringId) {
        if (mTextTitle != null) {
            mTextTitle.setText(stringId);
        }
    }
}
