/*
 * Shows a cancellation web page for the order id passed as the "tid" extra in a WebView. A loading
 * prompt stays up until the page finishes loading, and the WebView is destroyed when the activity
 * is destroyed.
 */
package com.ixtanix.worldtrip.module.order.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;

/**
 * 功能：取消签证Webview
 */
public class CancelVisaWebActivity extends BaseActivity {

    private WebView mWebView;
    private String mTid;

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, CancelVisaWebActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_visa_web;
    }

    @Override
    protected void initVariable() {
        mTid = getIntent().getStringExtra("tid");
    }

    @Override
    protected void initView() {
        setTextTitle(R.string.cancell_visa);
        mWebView = findViewById(R.id.wv_cancel_visa);
        // onPageFinished is where the loading prompt started in initData is hidden.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mPromptView.hidePrompt();
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        // The id is URL-encoded so that characters such as spaces or '&' do not break the query
        // string.
        mWebView.loadUrl("http://portal.example/index.php/open/cancelvisa?tid=" + Uri.encode(mTid));
    }

    @Override
    protected void onDestroy() {
        // Checked because the view may not have been found if the activity is destroyed before
        // initView runs.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
