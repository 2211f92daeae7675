/*
 * Shows the purchase agreement screen: the layout holds the text, and the only setup is the title
 * set in initView, so the other init hooks stay empty.
 */
package com.ixtanix.worldtrip.module.order.activity;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;

/**
 * 购买协议页面：纯文本，无参数，无返回结果
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        setTextTitle(R.string.purchase_agreement);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
