/*
 * Hosts the web page of an in-app activity and lets the user share it. The start intent carries
 * url, title and activityId. initVariable reads them and subscribes to the toActivityShare bus
 * event, initView sets up the WebView, and onCreate then loads the URL. Every link the page tries
 * to follow opens in the external browser instead of the WebView. Sharing needs a logged-in user:
 * without one the login screen starts, and an OK result resumes the share. Share data is fetched
 * from the server once and cached in mShare for later shares.
 */
package com.ixtanix.worldtrip.module.main.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.application.CustomApplication;
import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.model.apiresult.ApiResultActivityShare;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.ShareBean;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.manager.IntentManager;
import com.ixtanix.worldtrip.module.me.activity.LoginAndRegisterActivity;
import com.ixtanix.worldtrip.util.DialogUtils;
import com.ixtanix.worldtrip.util.RxBus;
import com.ixtanix.worldtrip.util.ToastUtils;
import com.ixtanix.worldtrip.util.webview.WebUtils;
import com.ixtanix.worldtrip.widget.PromptView;
import com.mitalia.share.ShareEntity;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.functions.Consumer;

public class ActWebActivity extends BaseActivity {

    /**
     * Request code for the login screen, matched in onActivityResult to resume sharing.
     */
    private static final int REQUEST_LOGIN = 1;

    /**
     * The extra keys here must match the ones read in initVariable.
     */
    @NonNull
    public static Intent getStartIntent(Context context, String url, String title, String activityId) {
        Intent intent = new Intent(context, ActWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("activityId", activityId);
        intent.putExtra("title", title);
        return intent;
    }

    private String mUrl;
    private String mTitle;
    private String mActivityId;
    /**
     * Cached share payload; it stays null until the first successful fetch.
     */
    private ShareBean mShare;
    private WebView mWebViewContent;
    private ProgressBar mProgressBar;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindData reads mUrl and mWebViewContent, so it may run only after initVariable and
        // initView have set them.
        bindData();
    }

    private void bindData() {
        Log.d("com.ixtanix.worldtrip", "loadUrl=" + mUrl);
        mWebViewContent.loadUrl(mUrl);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_web;
    }

    @Override
    protected void initVariable() {
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        mActivityId = getIntent().getStringExtra("activityId");


        // Each event checks login at the moment it arrives. With no user, the login screen starts
        // for REQUEST_LOGIN; otherwise the share goes ahead at once.
        RxBus.get().subscribeInActivity(this, RxBusEvent.toActivityShare.class, new Consumer<RxBusEvent.toActivityShare>() {
            @Override
            public void accept(RxBusEvent.toActivityShare toActivityShare) throws Exception {
                if (CustomApplication.getInstance().getUserInfo() == null) {
                    Intent intent = LoginAndRegisterActivity.getStartIntent(ActWebActivity.this);
                    startActivityForResult(intent, REQUEST_LOGIN);
                } else {
                    doShare();
                }
            }
        });

    }

    /**
     * Every URL goes to the system browser and true is returned, so the WebView does not follow
     * links itself and shows only the page loaded in bindData.
     */
    private boolean linkFilter(WebView webView, String url) {
        IntentManager.openBroswer(ActWebActivity.this, url);
        return true;
    }


    @Override
    protected void initView() {



        if (!TextUtils.isEmpty(mTitle)) {
            setTextTitle(mTitle);
        }
        mPromptView = (PromptView) findViewById(R.id.promptView);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar_web);
        mWebViewContent = (WebView) findViewById(R.id.web_view_content);

        WebSettings webSettings = mWebViewContent.getSettings();
        // JavaScript is enabled so the page can reach the object that the chrome client injects
        // under the name CommonScope.
        webSettings.setJavaScriptEnabled(true);
        // 监听JS.
        mWebViewContent.setWebChromeClient(new CustomWebChromeClient("CommonScope", WebUtils.CommonScope.class));
        mWebViewContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("com.ixtanix.worldtrip", "webview load:" + url);
                // Because linkFilter returns true, the super call is short-circuited and the
                // WebView cancels its own load.
                return ActWebActivity.this.linkFilter(view, url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                Log.d("com.ixtanix.worldtrip", "webview load:" + uri.getPath());
                return ActWebActivity.this.linkFilter(view, request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The prompt and progress bar are cleared only when a page finishes; progress
                // updates arrive through CustomWebChromeClient.
                mPromptView.hidePrompt();
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * The first share fetches the data behind a loading dialog; later shares reuse mShare without
     * a request.
     */
    private void doShare() {
        if (mShare == null) {
            getLoadingDialog().show();
            getShareData();
        } else {
            share(this, mShare);
        }
    }

    /**
     * Only reached with a logged-in user, since getUserInfo() is dereferenced. The request is bound
     * to this activity's lifetime.
     */
    private void getShareData() {
        HttpUtils.getInstance().getCommonService()
                .getActivityShareData(CustomApplication.getInstance().getUserInfo().getId(), mActivityId)
                .compose(RxUtils.<BaseApiResultData<ApiResultActivityShare>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<ApiResultActivityShare>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<ApiResultActivityShare>>() {
                    @Override
                    public void onSuccess(BaseApiResultData<ApiResultActivityShare> result) {
                        ActWebActivity.this.getLoadingDialog().dismiss();
                        if (result != null && result.getData() != null) {
                            // Caching here lets a second share skip the network.
                            ActWebActivity.this.mShare = result.getData().getShare();
                            share(ActWebActivity.this, mShare);
                        } else {
                            // A response without data is handled like a failure; the dialog is
                            // dismissed on every path.
                            ToastUtils.shortToast(R.string.get_share_error);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        ActWebActivity.this.getLoadingDialog().dismiss();
                        ToastUtils.shortToast(R.string.get_share_error);
                    }
                });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from login retries the share; a cancelled login does nothing.
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    this.doShare();
                }
                break;

            default:

                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to UMShareAPI, so the share library receives results from
        // screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }



    @Override
    protected void onDestroy() {
        // The WebView drops its child views and is destroyed before the base teardown; nulling the
        // field makes the guard skip any second pass.
        if (mWebViewContent != null) {
            mWebViewContent.removeAllViews();
            mWebViewContent.destroy();
            mWebViewContent = null;
        }

        super.onDestroy();


    }

    /**
     * Copies the ShareBean's image, title, content and URL into the share library's entity and
     * shows the share dialog.
     */
    private void share(@NonNull Context context, @NonNull ShareBean share) {
        ShareEntity entity = new ShareEntity()
                .coverUrl(share.getImageUrl())
                .title(share.getTitle())
                .content(share.getContent())
                .url(share.getUrl());
        DialogUtils.showShareDialog(context, entity);
    }

    /**
     * Inner class, so it can update the activity's progress bar; the injected JavaScript object is
     * handled by the base class.
     */
    public class CustomWebChromeClient extends InjectedChromeClient {
        public CustomWebChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.i("com.ixtanix.worldtrip", "onProgressChanged: " + newProgress);
            // The WebView reports progress from 0 to 100.
            mProgressBar.setProgress(newProgress);
        }
    }

}
