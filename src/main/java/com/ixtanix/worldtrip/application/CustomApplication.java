/*
 * Application singleton that registers itself on create and starts analytics, crash reporting and
 * the sharing platforms. It also holds process-wide state: the logged-in user, cached in memory
 * and stored as JSON in private preferences; the pay callback entity; and the last order refresh
 * time. refreshToken asks for a new client-credentials token, saves it, and marks the HTTP service
 * as overdue so that the service is rebuilt.
 */
package com.ixtanix.worldtrip.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bugtags.library.Bugtags;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.model.entity.Account;
import com.ixtanix.worldtrip.model.entity.AppUser;
import com.ixtanix.worldtrip.util.GsonUtils;
import com.ixtanix.worldtrip.util.PreferencesUtils;
import com.ixtanix.worldtrip.wxapi.PayBusinessEntity;
import com.mitalia.share.ThirdPlatformUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用：启动统计、Bugtags与分享平台，保存登录用户、微信支付回调信息和订单列表刷新时间，
 * 在token失效（401）时重新获取token。
 */
public class CustomApplication extends Application {

    /**
     * This preferences file holds only the serialized user, under the key Constant.APP_USER.
     */
    private static final String PREFERENCES_USER = "user_info";
    /** 第三方平台的key，发布时替换 */
    private static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    private static final String UMENG_CHANNEL = "official";
    private static final String BUGTAGS_APPKEY = "YOUR_BUGTAGS_APPKEY";
    private static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
    private static final String WEIXIN_APPSECRET = "YOUR_WEIXIN_APPSECRET";
    private static final String QQ_APPID = "YOUR_QQ_APPID";
    private static final String QQ_APPKEY = "YOUR_QQ_APPKEY";
    private static final String SINA_APPKEY = "YOUR_SINA_APPKEY";
    private static final String SINA_APPSECRET = "YOUR_SINA_APPSECRET";

    /**
     * Assigned in onCreate, so getInstance returns null before that runs.
     */
    private static CustomApplication mInstance;

    /** 当前登录用户，null表示未登录 */
    private AppUser mUser;
    /**
     * Tells "not read yet" apart from "read and logged out", because mUser is null in both cases.
     * Without this flag, a logged-out state would read preferences on every call.
     */
    private boolean mUserLoaded;
    /** 微信支付回调时使用的业务信息 */
    private PayBusinessEntity mWXPayCallbackEntity;
    /** 订单列表上次刷新时间 */
    private long mLastOrderRefreshTime;
    /** 正在重新获取token */
    private boolean mIsRefreshingToken;

    public static CustomApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        //友盟统计
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, UMENG_APPKEY, UMENG_CHANNEL));
        //Bugtags
        Bugtags.start(BUGTAGS_APPKEY, this, Bugtags.BTGInvocationEventNone);
        //分享平台
        ThirdPlatformUtils.setWeixin(WEIXIN_APPID, WEIXIN_APPSECRET);
        ThirdPlatformUtils.setQQ(QQ_APPID, QQ_APPKEY);
        ThirdPlatformUtils.setSina(SINA_APPKEY, SINA_APPSECRET);
    }

    /**
     * 当前登录用户，未登录为null。
     * （不能再叫getUser()：ContextWrapper已有返回UserHandle的getUser()）
     */
    public AppUser getUserInfo() {
        if (!mUserLoaded) {
            // The stored JSON is read only on the first call. After that the cached value is
            // returned, even if the stored JSON is changed elsewhere.
            String json = getUserPreferences().getString(Constant.APP_USER, null);
            mUser = json == null ? null : GsonUtils.fromJson(json, AppUser.class);
            mUserLoaded = true;
        }
        return mUser;
    }

    /**
     * 保存登录用户，传null即退出登录
     */
    public void saveUserInfo(AppUser user) {
        mUser = user;
        mUserLoaded = true;
        // Memory is updated first, then the edit is written with apply(), which is asynchronous.
        // getUserInfo sees the change at once, while the disk write may finish later.
        SharedPreferences.Editor editor = getUserPreferences().edit();
        if (user == null) {
            editor.remove(Constant.APP_USER);
        } else {
            editor.putString(Constant.APP_USER, GsonUtils.toJson(user));
        }
        editor.apply();
    }

    private SharedPreferences getUserPreferences() {
        return getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE);
    }

    /**
     * 重新获取AccessToken，成功后重建APIService
     */
    public void refreshToken() {
        // The flag drops calls that overlap a refresh already in flight. A dropped caller gets no
        // result and no callback. The flag is cleared on both success and failure, so a failed
        // refresh allows the next attempt.
        if (mIsRefreshingToken) {
            return;
        }
        mIsRefreshingToken = true;
        // Uses a client-credentials grant. Results arrive on the main thread through
        // applyAsyncSchedulers, and the flag is cleared there.
        HttpUtils.getInstance().getCommonService().getAccessToken("https://oauth.auth-server.example/token.php", "client_credentials", "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET")
                .compose(RxUtils.<Account>applyAsyncSchedulers())
                .subscribe(new HttpObserver<Account>() {
                    @Override
                    public void onSuccess(Account result) {
                        mIsRefreshingToken = false;
                        //更新Account本地数据
                        PreferencesUtils.saveTokenEntity(result);
                        //重载APIService
                        HttpUtils.getInstance().setServiceOverdue();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // On failure the stored token stays as it was and the service is not
                        // rebuilt.
                        mIsRefreshingToken = false;
                    }
                });
    }

    public PayBusinessEntity getWXPayCallbackEntity() {
        return mWXPayCallbackEntity;
    }

    public void setWXPayCallbackEntity(PayBusinessEntity entity) {
        mWXPayCallbackEntity = entity;
    }

    public long getLastOrderRefreshTime() {
        return mLastOrderRefreshTime;
    }

    public void setLastOrderRefreshTime(long lastOrderRefreshTime) {
        mLastOrderRefreshTime = lastOrderRefreshTime;
    }
}
