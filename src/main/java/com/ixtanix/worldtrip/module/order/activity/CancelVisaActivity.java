/*
 * Shows a cancel-visa screen with only its layout and title; its start intent carries no extras
 * and nothing is loaded.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;

/**
 * 功能：取消签证
 */

public class CancelVisaActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, CancelVisaActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_visa;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        setTextTitle(R.string.cancell_visa);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
