/*
 * Shows one tappable text view that opens TaobaoOrderActivity on a fixed page listing purchased
 * items. Nothing is loaded from the network here.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.main.activity.TaobaoOrderActivity;

public class RefundActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextOpenTaobao;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        mTextOpenTaobao = (TextView) findViewById(R.id.tv_open_taobao);
    }

    @Override
    protected void initListener() {
        mTextOpenTaobao.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // The view id is not checked, because the text view is the only view given this listener.
        Intent intent = TaobaoOrderActivity.getStartIntent(this, "https://buyertrade.taobao.com/trade/itemlist/list_bought_items.htm");
        startActivity(intent);
    }
}
