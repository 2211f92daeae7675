/*
 * Shows an applicant's support data page in a WebView. The applicant arrives as the serializable
 * "traveler" extra, and only its support data URL is used.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.model.entity.Applicant;
import com.ixtanix.worldtrip.module.BaseActivity;

public class SupportDetailActivity extends BaseActivity {

    private WebView mWebViewContent;

    private Applicant mTraveler;

    /**
     * The "traveler" key must match the one initVariable reads back.
     */
    public static Intent getStartIntent(Context context, Applicant traveler) {
        Intent intent = new Intent(context, SupportDetailActivity.class);
        intent.putExtra("traveler", traveler);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_support_detail;
    }

    @Override
    protected void initVariable() {
        mTraveler = (Applicant) getIntent().getSerializableExtra("traveler");
    }

    @Override
    protected void initView() {
        mWebViewContent = (WebView) findViewById(R.id.web_view_content);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Loads once on creation; it needs mTraveler from initVariable and the WebView found in
     * initView.
     */
    private void bindData() {
        mWebViewContent.loadUrl(mTraveler.getSupportDataUrl());
    }

}
