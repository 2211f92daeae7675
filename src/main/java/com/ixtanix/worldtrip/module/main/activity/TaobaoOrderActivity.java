/*
 * Takes a URL from its launching intent and passes it to a WebView as soon as the activity is
 * created. bindData starts the load and then calls finish in the same step, so the screen closes
 * right after the load begins instead of staying to display the page.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.widget.OverWriteWebChrome;
import com.ixtanix.worldtrip.widget.OverWriteWebViewClient;

public class TaobaoOrderActivity extends BaseActivity {

    private WebView mWebViewContent;
    private OverWriteWebViewClient mOverWriteWebViewClient;
    private OverWriteWebChrome mOverWriteWebChrome;

    private String mUrl;

    /**
     * The "url" key must match the one read in initVariable.
     */
    public static Intent getStartIntent(Context context, String url) {
        Intent intent = new Intent(context, TaobaoOrderActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_taobao_order;
    }

    @Override
    protected void initVariable() {
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        mWebViewContent = findViewById(R.id.web_view_content);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    private void bindData() {
        mWebViewContent.loadUrl(mUrl);
        // Because finish follows loadUrl directly, the activity starts closing before the page has
        // a chance to render.
        finish();
    }
}
