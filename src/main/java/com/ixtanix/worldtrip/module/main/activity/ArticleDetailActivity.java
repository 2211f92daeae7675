/*
 * Shows an article in a WebView, counts a page view for it, and lets the user share it. The
 * launching Intent's extras are read into fields, and the views and WebView callbacks are set up;
 * the article page is then loaded from the related id. Every link tapped inside the page is handed
 * to IntentManager instead of being opened in place. Tapping the share icon fetches share data
 * from the server once and caches it in mShare, so later taps share straight away. The cached
 * share data stays null until a fetch succeeds, so a failed fetch is retried on the next tap.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.model.apiresult.ApiResultArticleDetailResult;
import com.ixtanix.worldtrip.model.apiresult.ApiResultGoodsType;
import com.ixtanix.worldtrip.model.entity.ShareBean;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.manager.IntentManager;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.widget.PromptView;
import com.mitalia.share.ShareEntity;
import com.umeng.socialize.UMShareAPI;

public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebViewContent;
    private ProgressBar mProgressBar;
    private ImageView mImageRight;

    private String mUrl;
    private String mTitle;
    /**
     * Null until getShareData succeeds with a non-null share; onClick uses this to choose between
     * fetching and sharing directly.
     */
    private ShareBean mShare;

    private String mType;
    private String mRelatedId;
    private String mSource;

    /**
     * The "title" extra read by initVariable is not put here, so a title is shown only if the
     * caller adds that extra to the returned Intent.
     */
    @NonNull
    public static Intent getStartIntent(Context context, String type, String relatedId, String url, String source) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("relatedId", relatedId);
        intent.putExtra("url", url);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData();
    }

    /**
     * <p>绑定数据
     */
    private void bindData() {
        // Only the related id is used to build the page address; the "url" extra is not used for
        // loading. Uri.encode escapes reserved characters, so an id such as "a&b" cannot add extra
        // query parameters.
        String articleUrl = "http://trip.example/index.php?r=api-html/article-detail&id=" + Uri.encode(mRelatedId);
        Log.d("com.ixtanix.worldtrip","load url=" + articleUrl);
        // Loading goes through the WebView client set in initView, so links followed from this
        // page pass through linkFilter.
        mWebViewContent.loadUrl(articleUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void initVariable() {
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        mType = getIntent().getStringExtra("type");
        mRelatedId = getIntent().getStringExtra("relatedId");
        mSource = getIntent().getStringExtra("source");
    }

    //网址过滤
    private boolean linkFilter(WebView view, String urlValue) {
        IntentManager.goTo(this, urlValue,"taoBaoDetail");
        return true;
    }

    @Override
    protected void initView() {
        // An empty or missing title leaves the title set by the base layout unchanged.
        if (!TextUtils.isEmpty(mTitle)) {
            setTextTitle(mTitle);
        }
        mImageRight = (ImageView) findViewById(R.id.image_right);
        mImageRight.setVisibility(View.VISIBLE);
        mImageRight.setImageResource(R.drawable.share_top);
        mPromptView = (PromptView) findViewById(R.id.promptView);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar_web);
        mWebViewContent = (WebView) findViewById(R.id.web_view_content);
        mWebViewContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.i("com.ixtanix.worldtrip", "onProgressChanged: " + newProgress);
                // newProgress runs from 0 to 100, matching the progress bar's default maximum.
                mProgressBar.setProgress(newProgress);
            }
        });
        mWebViewContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("com.ixtanix.worldtrip","webview load:"+url);
                // Because linkFilter always returns true, the super call is never reached and the
                // override always reports the load as handled.
                return linkFilter(view, url) ? true : super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("com.ixtanix.worldtrip","webview load:"+request.getUrl().getPath());
                return linkFilter(view, request.getUrl().toString()) ? true : super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The prompt and progress bar are hidden when any page finishes, including pages
                // that failed to load.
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
        // The error button sends the page-view report again with the same arguments as initData;
        // it does not reload the WebView.
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adArticlePvAdd(mType,mRelatedId,mSource,"android",(CustomApplication.getInstance().getUserInfo()!=null?CustomApplication
                        .getInstance()
                        .getUserInfo()
                        .getId():String.valueOf(0)));
            }
        });
    }

    @Override
    protected void initData() {
        // Records one page view when the screen opens. A user id of "0" is sent when no user is
        // logged in.
        adArticlePvAdd(mType,mRelatedId,mSource,"android",(CustomApplication.getInstance().getUserInfo()!=null?CustomApplication
                .getInstance()
                .getUserInfo()
                .getId():String.valueOf(0)));
    }

    /**
     * The result and any failure are ignored, so a failed report never reaches the user.
     */
    private void adArticlePvAdd(String type,String id,String ad_code,String platform,String app_user_id){
        HttpUtils.getInstance()
                .getCommonService()
                .adPvAdd(type,id,ad_code,platform,app_user_id)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultGoodsType>() {

                    @Override
                    public void onSuccess( ApiResultGoodsType result) {
                    }

                    @Override
                    public void onFailure(String code, String msg) {

                    }
                });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_right:
                // First tap shows the loading dialog and fetches; getShareData dismisses it in
                // both of its callbacks, so the dialog never stays open after a response.
                if (mShare == null) {
                    getLoadingDialog().show();
                    getShareData(mRelatedId);
                } else {
                    share(this, mShare);
                }
                break;
            default:
        }
    }

    private void getShareData(String id) {
        HttpUtils.getInstance()
                .getCommonService()
                .getShareArticleData(id)
                .compose(RxUtils.applyAsyncSchedulers())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ApiResultArticleDetailResult>() {

                    @Override
                    public void onSuccess( ApiResultArticleDetailResult result) {
                        getLoadingDialog().dismiss();
                        // A response without a share object counts as a failure: mShare stays null
                        // and the next tap fetches again.
                        if (result != null&&result.getShare()!=null){
                            mShare = result.getShare();
                            share(ArticleDetailActivity.this, mShare);
                        }else {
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
        // The Umeng share SDK gets the results of the screens it opened, so its share callbacks
        // can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The null check lets this run safely when the WebView was never created. Removing child
        // views and destroying the WebView before super.onDestroy releases its resources while the
        // activity still exists. Clearing the field stops later code from using the destroyed
        // instance.
        if (mWebViewContent != null) {
            mWebViewContent.removeAllViews();
            mWebViewContent.destroy();
            mWebViewContent = null;
        }
        super.onDestroy();
    }

    private void share(@NonNull Context context, @NonNull ShareBean beanShare) {
        // Copies the cover image, title, text and link from the server's share data into the
        // entity the share dialog expects.
        ShareEntity shareEntity = new ShareEntity()
                .coverUrl(beanShare.getImageUrl())
                .title(beanShare.getTitle())
                .content(beanShare.getContent())
                .url(beanShare.getUrl());
        DialogUtils.showShareDialog(context, shareEntity);
    }
}
