/*
 * Shows the payment result screen, where the payFor code from the launch intent picks one of two
 * success fragments. Leaving the screen restarts HomeActivity in a cleared task, with arguments
 * that depend on whether the payment was for a visa.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.activity.HomeActivity;
import com.ixtanix.worldtrip.module.order.fragment.PaySuccessFragment;
import com.ixtanix.worldtrip.module.order.fragment.VisaPaySuccessFragment;

public class PaySuccessActivity extends BaseActivity {

    /**
     * Codes carried in the payFor extra; only PAY_FOR_VISA and PAY_FOR_AFFILIATE change behavior
     * in this class.
     */
    public static final int PAY_FOR_VISA = 0;
    public static final int PAY_FOR_AFFILIATE = 1;
    public static final int PAY_FOR_APPEND = 2;
    public static final int PAY_FOR_APPEND_AIR_TICKET = 3;

    private String  mOutTradeNo;
    private int     mPayFor;

    public static Intent getStartIntent(Context context, String outTradeNo, int payFor) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("outTradeNo", outTradeNo);
        intent.putExtra("payFor", payFor);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.pay_success);
        // Affiliate payments (code 1) get PaySuccessFragment, and every other code gets
        // VisaPaySuccessFragment. This reads fields set in initVariable, so that must run first.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, mPayFor == 1 ? PaySuccessFragment.newInstance(mOutTradeNo) : VisaPaySuccessFragment.newInstance(mOutTradeNo))
                .commit();
    }

    @Override
    protected void initVariable() {
        // A missing extra defaults to PAY_FOR_VISA.
        mPayFor = getIntent().getIntExtra("payFor", PAY_FOR_VISA);
        mOutTradeNo = getIntent().getStringExtra("outTradeNo");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void doBack(@Nullable View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The flags clear the task so HomeActivity becomes its only activity. Visa payments open
        // it with 1 and a trailing true, all others with 2.
        if (mPayFor == 0){
            Intent intent = HomeActivity.getStartIntent(mContext, 1,null, PaySuccessActivity.class.getSimpleName(), true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else {
            Intent intent = HomeActivity.getStartIntent(mContext, 2, null, PaySuccessActivity.class.getSimpleName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
