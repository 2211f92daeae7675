/*
 * Loads one web page and diverts every link the page tries to open to IntentManager.goTo.
 * initVariable reads the "url" and "title" extras, and initView sets up the WebView and its
 * client. initData shows a loading prompt and starts the load, and onPageFinished hides that
 * prompt again.
 */
package com.ixtanix.worldtrip.module.common.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.manager.IntentManager;
import com.ixtanix.worldtrip.widget.PromptView;

public class WebDetailActivity extends BaseActivity {
    
    /** URL */
    private String mUrl;
    /** 标题 */
    private String mTitle;
    /** WebView */
    private WebView mWebViewContent;
    
    /** 
     * 获取跳转Intent 
     */
    public static Intent getStartIntent(Context context) {
        // Adds no extras; callers put "url" and "title" on the intent themselves, since
        // initVariable reads them.
        return new Intent(context, WebDetailActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_detail;
    }

    @Override
    protected void initVariable() {
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
    }
    
    /**
     * Returns true in every case, so each link the page navigates to is passed to
     * IntentManager.goTo and the WebView does not load it itself.
     */
    private boolean linkFilter(WebView view, String url) {
        IntentManager.goTo(this, url, "taoBaoDetail");
        
        return true;
    }

    @Override
    protected void initView() {
        if (!TextUtils.isEmpty(mTitle)) {
            setTextTitle(mTitle);
        }
        // Both views are assigned here and used by initData, so initView must run before initData.
        mPromptView = (PromptView) findViewById(R.id.promptView);
        mWebViewContent = (WebView) findViewById(R.id.web_view_content);
        mWebViewContent.setWebViewClient(new WebViewClient(){
            // Callback used on platform versions before API 21; the request overload below takes
            // over from API 21 on.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("com.ixtanix.worldtrip", "webview load:" + url);
                return linkFilter(view, url) ? true : super.shouldOverrideUrlLoading(view, url);
            }
            
            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("com.ixtanix.worldtrip", "webview load:" + request.getUrl().toString());
                // The full URL is passed here, as in the String overload.
                return linkFilter(view, request.getUrl().toString()) ? true : super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading prompt that initData showed before calling loadUrl.
                mPromptView.hidePrompt();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mPromptView.showLoading();
        mWebViewContent.loadUrl(mUrl);
    }
}
