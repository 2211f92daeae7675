/*
 * Hosts a WebView that loads one URL from the start intent, with an optional title, a load
 * progress bar and a share action. Links navigated from inside the page are not followed in the
 * WebView but handed to IntentManager.openBroswer. Share data is fetched on the first share-button
 * click, cached in mShare and passed to a share dialog, and activity results are forwarded to
 * UMShareAPI so the share SDK receives its callbacks. The WebView is torn down in onDestroy before
 * the base class runs.
 */
package com.ixtanix.worldtrip.module.common.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.model.apiresult.ApiResultArticleDetailResult;
import com.ixtanix.worldtrip.model.apiresult.ApiResultGoodsType;
import com.ixtanix.worldtrip.model.entity.ShareBean;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.manager.IntentManager;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.mitalia.share.ShareEntity;
import com.umeng.socialize.UMShareAPI;

public class CommonWebActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebViewContent;
    private String mUrl;
    private String mSource;
    private String mTitle;
    private ImageView mImageRight;
    /**
     * Cached share payload; null until getShareData succeeds, after which clicks share it without
     * another request.
     */
    private ShareBean mShare;
    private ProgressBar mProgressBar;

    @NonNull
    public static Intent getStartIntent(Context context, String url, String title, String source) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which must already have filled mUrl and mWebViewContent;
        // otherwise loadUrl would be called on a null view.
        bindData();
    }

    private void bindData() {
        Log.d("com.ixtanix.worldtrip", "loadUrl=" + mUrl);
        mWebViewContent.loadUrl(mUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

    @Override
    protected void initVariable() {
        mUrl = getIntent().getStringExtra("url");
        mSource = getIntent().getStringExtra("source");
        mTitle = getIntent().getStringExtra("title");
    }

    /**
     * Returns true for every path, so each navigation the WebViewClient reports is opened outside
     * and the WebView keeps its current page; the view parameter is not used.
     */
    private boolean linkFilter(WebView view, String path) {
        IntentManager.openBroswer(CommonWebActivity.this, path);
        return true;
    }

    @Override
    protected void initView() {
        if(!TextUtils.isEmpty(mTitle)){
            setTextTitle(mTitle);
        }
        mImageRight=findViewById(R.id.image_right);
        // The share icon is loaded but starts hidden, so its click handler only matters while it
        // is visible.
        mImageRight.setVisibility(View.GONE);
        mImageRight.setImageResource(R.drawable.share_top);
        mPromptView=findViewById(R.id.promptView);
        mProgressBar=findViewById(R.id.progress_bar_web);
        mWebViewContent = findViewById(R.id.web_view_content);
        mWebViewContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.i("com.ixtanix.worldtrip", "onProgressChanged: "+newProgress);
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                mProgressBar.setProgress(newProgress);
            }
        });
        mWebViewContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("com.ixtanix.worldtrip", "webview load:" + url);
                // String-based overload kept alongside the WebResourceRequest one so links are
                // diverted on every API level.
                return linkFilter(view, url) ? true : super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only the path part of the URL is logged, but the full URL string goes to
                // linkFilter.
                Log.d("com.ixtanix.worldtrip", "webview load:" + request.getUrl().getPath());
                return linkFilter(view, request.getUrl().toString()) ? true : super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Loading indicators are cleared once the page finishes; mPromptView is looked up
                // in initView.
                mPromptView.hidePrompt();
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

    }

    @Override
    protected void initListener() {
        mImageRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Sends a page-view record request whose success and failure results are both ignored.
     */
    private void pvAdd(String type, String relatedId, String source, String platform, String appUserId) {
        HttpUtils.getInstance().getCommonService().adPvAdd(type, relatedId, source, platform, appUserId)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultGoodsType>() {

                    @Override
                    public void onSuccess(ApiResultGoodsType result) {
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_right:
                if (mShare == null) {
                    // The loading dialog shown here is dismissed in both callbacks of
                    // getShareData.
                    getLoadingDialog().show();
                    getShareData("");
                } else {
                    share(this, mShare);
                }
                break;
        }
    }

    private void getShareData(String commonRelatedId) {
        HttpUtils.getInstance().getCommonService().getShareArticleData(commonRelatedId)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultArticleDetailResult>() {
                    @Override
                    public void onSuccess(ApiResultArticleDetailResult result) {
                        getLoadingDialog().dismiss();
                        // A response without a share object is treated like a failure: mShare
                        // stays null, so the next click requests again.
                        if (result != null && result.getShare() != null) {
                            mShare = result.getShare();
                            share(CommonWebActivity.this, mShare);

                        } else {
                            ToastUtils.shortToast(R.string.get_share_error);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getLoadingDialog().dismiss();
                        ToastUtils.shortToast(R.string.get_share_error);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so UMShareAPI can complete share flows that return through this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (mWebViewContent != null) {
            // Child views are removed and the WebView destroyed before super.onDestroy; the field
            // is nulled so the guard skips on a repeat call.
            mWebViewContent.removeAllViews();
            mWebViewContent.destroy();
            mWebViewContent = null;
        }
        super.onDestroy();
    }

    private void share(@NonNull Context context, @NonNull ShareBean beanShare) {
        // Maps the ShareBean fields onto the share library's fluent ShareEntity builder.
        ShareEntity shareEntity=new ShareEntity().coverUrl(beanShare.getImageUrl())
                .title(beanShare.getTitle())
                .content(beanShare.getContent())
                .url(beanShare.getUrl());
        DialogUtils.showShareDialog(context,shareEntity);
    }
}
