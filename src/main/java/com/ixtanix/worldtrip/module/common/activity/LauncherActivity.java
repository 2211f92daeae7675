/*
 * Decides where the app goes on start-up. onCreate hands off to bindData, which reads the
 * token-expiry flag that initData loads. If the token has expired, it is first renewed with an
 * asynchronous client-credentials request; otherwise goTo runs at once. goTo posts a 500 ms
 * delayed task that sends a first launch to the guide screen and any later launch to the home
 * screen, then finishes this activity. The Handler field is shared by goTo and onDestroy so that a
 * pending jump can be cancelled.
 */
package com.ixtanix.worldtrip.module.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.model.entity.Account;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.util.PreferencesUtils;
import com.ixtanix.worldtrip.util.ToastUtils;

public class LauncherActivity extends BaseActivity {

    /** 延时启动时间 */
    private static final int DELAY_TIME = 500;
    /** 启动次数 */
    private int mLauncherCount;
    /** 是否过期标记 */
    private boolean mIsExpireAccessToken;
    /** 延时跳转Handler */
    private Handler mHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindData reads mIsExpireAccessToken and mLauncherCount, which initData loads from
        // preferences, so it is called only after the base setup in super.onCreate.
        bindData();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops the delayed runnable from goTo, so a jump posted before the activity was
            // destroyed does not start another screen afterwards.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    
    @Override
    protected int getLayoutId() {
        // Returns 0 because the launcher declares no layout resource of its own.
        return 0;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        //获取启动次数和是否过期标记
        mLauncherCount = PreferencesUtils.getLauncherCount();
        mIsExpireAccessToken = PreferencesUtils.isExpireAccessToken();
    }

    /**
     * 调准至相关页面
     */
    private void bindData() {
        //Token已过期
        if (mIsExpireAccessToken) {
            //获取AccessToken
            getAccessToken();
        } else {
            //直接跳转
            goTo();
        }
    }

    /**
     * 获取AccessToken
     */
    private void getAccessToken() {
        HttpUtils.getInstance().getCommonService().getAccessToken("https://oauth.auth-server.example/token.php", "client_credentials", "YOUR_CLIENT_ID", 
                                    "YOUR_CLIENT_SECRET")
                 .compose(RxUtils.applyAsyncSchedulers())
                 .compose(this.<Account>bindUntilDestroy())
                 .subscribe(new HttpObserver<Account>(){

                     @Override
                     public void onSuccess(Account result) {
                         // A null body shows a server-error toast and leaves the user on this
                         // screen. Otherwise the new token is saved, the service is flagged
                         // through setServiceOverdue, and only after both does goTo navigate.
                         if (result == null) {
                             ToastUtils.shortToast(getString(R.string.server_error));
                         }
                         else {
                             //更新Account本地数据
                             PreferencesUtils.saveTokenEntity(result);
                             //重载APIService
                             HttpUtils.getInstance().setServiceOverdue();
                             //跳传到对应页面
                             goTo();
                         }
                     }

                     @Override
                     public void onFailure(String code, String msg) {
                         
                     }
                 });
    }
    
    /**
     * 跳转至对应目标页面
     */
    private void goTo() {
        // Kept in a field so onDestroy can remove the delayed task.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                Intent intent;
                //首次启动
                if (mLauncherCount == 0) {
                    mLauncherCount++;
                    PreferencesUtils.updateLauncherCount(mLauncherCount);
                    intent = GuideActivity.getStartIntent(LauncherActivity.this);
                    startActivity(intent);
                } else {
                    intent = HomeActivity.getStartIntent(LauncherActivity.this);
                    startActivity(intent);
                }
                // Finishes the launcher so it leaves the back stack once the next screen is
                // started.
                finish();
            }
        }, DELAY_TIME);
    }
}
