/*
 * Signs a user in or up with a mobile number and an SMS code. The BaseActivity hooks build the
 * countdown timer, find the views and wire both buttons to onClick. A captcha tap validates the
 * mobile, disables the button and starts the countdown before the request; the countdown reaching
 * zero or a failed request re-enables it. A login tap validates both fields, sends the mobile,
 * code and device details, stores the returned AppUser in CustomApplication and finishes with
 * RESULT_OK, while a failure only re-enables the login button.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.Constant;
import com.ixtanix.worldtrip.model.entity.AppUser;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.util.AppUtils;
import com.ixtanix.worldtrip.util.KeyboardUtils;
import com.ixtanix.worldtrip.util.TimerUtils;
import com.ixtanix.worldtrip.util.ToastUtils;

import java.util.HashMap;

/**
 * 登录/注册：手机号 + 短信验证码。新手机号由服务器注册为新用户。
 * 登录成功后保存用户信息，返回RESULT_OK并关闭页面。
 */
public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 验证码重新发送的等待时间（秒）
     */
    private static final long CAPTCHA_WAIT_SECONDS = 60;
    /**
     * 11 digits starting with 1, for example 13800000000.
     */
    private static final String MOBILE_PATTERN = "^1\\d{10}$";

    private EditText mEditMobile;
    private EditText mEditCaptcha;
    private TextView mBtnGetCaptcha;
    private View mBtnLogin;

    /**
     * Drives the captcha cooldown; built in initVariable, started in getCaptcha and released in
     * onDestroy.
     */
    private TimerUtils mTimerUtils;

    /**
     * Start it for a result: only a successful login sets RESULT_OK before the page closes.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, LoginAndRegisterActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_and_register;
    }

    @Override
    protected void initVariable() {
        // Built before the views exist; its callback only runs after getCaptcha starts the timer,
        // by which time initView has bound mBtnGetCaptcha.
        mTimerUtils = new TimerUtils(new TimerUtils.TimeCallback() {
            @Override
            public void onTimeChange(long time, long period) {
                // time grows by one period per tick; the button counts down from 60 s and is
                // enabled again at 0.
                long left = CAPTCHA_WAIT_SECONDS - time / 1000;
                // Example: time 15000 gives 60 - 15 = 45 seconds on the button; time 60000 gives 0
                // and restores it. Integer division drops partial seconds, so 59999 still shows 1.
                if (left > 0) {
                    mBtnGetCaptcha.setText(getString(R.string.captcha_resend_format, left));
                } else {
                    // resetCaptchaButton also stops the timer, so no later tick overwrites the
                    // restored text.
                    resetCaptchaButton();
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.login_and_register);
        mEditMobile = findView(R.id.et_mobile);
        mEditCaptcha = findView(R.id.et_captcha);
        mBtnGetCaptcha = findView(R.id.btn_get_captcha);
        mBtnLogin = findView(R.id.btn_login);
    }

    @Override
    protected void initListener() {
        mBtnGetCaptcha.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_captcha:
                if (checkMobile()) {
                    // The raw text is sent; checkMobile has already rejected anything with spaces
                    // around it, since the pattern must match the whole string.
                    getCaptcha(mEditMobile.getText().toString());
                }
                break;
            case R.id.btn_login:
                if (checkMobile()) {
                    // The code is trimmed for both the empty check and the request, so a code of
                    // only spaces counts as empty.
                    if (TextUtils.isEmpty(mEditCaptcha.getText().toString().trim())) {
                        ToastUtils.shortToast(R.string.captcha_hint);
                    } else {
                        KeyboardUtils.hideSystemKeyBoard(mEditCaptcha);
                        login(mEditMobile.getText().toString(), mEditCaptcha.getText().toString().trim());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 手机号为空或格式不对时提示，不发请求
     */
    private boolean checkMobile() {
        // The input is not trimmed, so a leading or trailing space fails the pattern and shows the
        // format toast rather than the empty one.
        String mobile = mEditMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.shortToast(R.string.mobile_hint);
            return false;
        }
        // Example: 13800000000 passes; 1380000000 (ten digits) and 23800000000 (starts with 2)
        // fail.
        if (!mobile.matches(MOBILE_PATTERN)) {
            ToastUtils.shortToast(R.string.mobile_format_error);
            return false;
        }
        return true;
    }

    /**
     * Shared by the end of the countdown and a failed captcha request; it halts the timer and puts
     * the button back to its first label.
     */
    private void resetCaptchaButton() {
        mTimerUtils.stopAndReset();
        mBtnGetCaptcha.setEnabled(true);
        mBtnGetCaptcha.setText(R.string.get_captcha);
    }

    /**
     * 获取短信验证码；按钮在倒计时结束或请求失败前不可再点
     */
    private void getCaptcha(String mobile) {
        // Disabling the button and starting the countdown before the request keeps repeated taps
        // from sending a second request while one is in flight.
        mBtnGetCaptcha.setEnabled(false);
        mTimerUtils.start();
        HttpUtils.getInstance().getUserService()
                .getCaptcha(mobile)
                .compose(RxUtils.<AppUser>applyAsyncSchedulers())
                .compose(this.<AppUser>bindUntilDestroy())
                .subscribe(new HttpObserver<AppUser>() {
                    @Override
                    public void onSuccess(AppUser result) {
                        // On success the countdown keeps running, so the button stays disabled
                        // until it reaches zero.
                        ToastUtils.shortToast(R.string.captcha_sent);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A failed send cancels the countdown at once so the user can retry
                        // without waiting the full 60 seconds.
                        resetCaptchaButton();
                    }
                });
    }

    /**
     * Receives the already validated mobile and the trimmed code, adds device details and posts
     * the whole map as the login form.
     */
    private void login(String mobile, String captcha) {
        HashMap<String, String> map = new HashMap<>();
        map.put(Constant.MOBILE, mobile);
        map.put(Constant.CAPTCHANUMBER, captcha);
        // No push service is built in, so the device's ANDROID_ID stands for its token. A field
        // map may hold no null, so a missing id is sent empty.
        String deviceToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        map.put(Constant.DEVICETOKEN, deviceToken == null ? "" : deviceToken);
        map.put(Constant.MOBILEINFO, Build.MANUFACTURER + " " + Build.MODEL);
        map.put(Constant.SYSTEMINFO, Constant.PlatformType.ANDROID + " " + Build.VERSION.RELEASE);
        map.put(Constant.APPVERSION, AppUtils.getVersionName());
        // Login stays disabled for the whole request; only failure re-enables it, because success
        // closes the page.
        mBtnLogin.setEnabled(false);
        getLoadingDialog().show();
        HttpUtils.getInstance().getUserService()
                .login(map)
                .compose(RxUtils.<AppUser>applyAsyncSchedulers())
                .compose(this.<AppUser>bindUntilDestroy())
                .subscribe(new HttpObserver<AppUser>() {
                    @Override
                    public void onSuccess(AppUser result) {
                        getLoadingDialog().dismiss();
                        // User info is saved before RESULT_OK, so the caller reads the signed-in
                        // user when it handles the result.
                        CustomApplication.getInstance().saveUserInfo(result);
                        ToastUtils.shortToast(R.string.login_success);
                        setResult(RESULT_OK);
                        doBack(null);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                        mBtnLogin.setEnabled(true);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Releases the timer, which may still be counting when the page closes, for example right
        // after a captcha was sent.
        mTimerUtils.onDestory();
        super.onDestroy();
    }
}
