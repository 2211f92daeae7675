/*
 * Shows one FAQ answer. The Question passed in supplies the title and an id, the id is used to
 * fetch a detail record, and that record's URL is loaded into a WebView. A progress bar follows
 * the page load and is hidden when the page finishes. Every link navigation inside the page is
 * sent to the external browser instead of the WebView. The prompt's retry repeats the fetch, and
 * onDestroy tears down the WebView before the base class.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.model.apiresult.BaseApiResultData;
import com.ixtanix.worldtrip.model.entity.Question;
import com.ixtanix.worldtrip.model.entity.QuestionDetail;
import com.ixtanix.worldtrip.module.BaseActivity;
import com.ixtanix.worldtrip.module.common.manager.IntentManager;
import com.ixtanix.worldtrip.widget.PromptView;

/**
 * Info： FAQ详情页面
 */
public class FaqDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Required extra: initVariable and initData both call methods on it without a null check.
     */
    private Question mQuestion;
    private String mTitle;
    private String mUrl;

    private WebView mWebViewContent;
    private TextView mTextContentHeader;
    private ProgressBar mProgressBar;

    @NonNull
    public static Intent getStartIntent(Context context, Question question) {
        Intent intent = new Intent(context, FaqDetailActivity.class);
        intent.putExtra("question", question);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq_detail;
    }

    @Override
    protected void initVariable() {

        mQuestion = (Question) getIntent().getSerializableExtra("question");
        mTitle = mQuestion.getTitle();
    }

    //网页中的链接都交给浏览器打开
    private boolean linkFilter(WebView webView, String url) {
        IntentManager.openBroswer(this, url);
        return true;
    }

    @Override
    protected void initView() {
        mTextContentHeader = (TextView) findViewById(R.id.text_content_header);
        // Points the shared prompt field at this layout's PromptView so that loading, error and
        // hide calls act on it.
        mPromptView = (PromptView) findViewById(R.id.promptView);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar_web);
        mWebViewContent = (WebView) findViewById(R.id.web_view_content);

        mWebViewContent.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                Log.i("com.ixtanix.worldtrip", "onProgressChanged: " + progress);
                // WebChromeClient reports progress from 0 to 100, which is fed straight to the
                // bar.
                mProgressBar.setProgress(progress);
            }
        });

        mWebViewContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("com.ixtanix.worldtrip", "webview load:" + url);
                // This URL-string variant is the one WebView calls before API 21.
                return linkFilter(view, url) ? true : super.shouldOverrideUrlLoading(view, url);

            }

            // On API 21 and up, WebView calls this request variant; it logs only the path but
            // hands the full URL to the browser.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Log.d("com.ixtanix.worldtrip", "webview load:" + request.getUrl().getPath());
                return linkFilter(view, request.getUrl().toString()) ? true : super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPromptView.hidePrompt();
                // INVISIBLE keeps the bar's space in the layout, and nothing here shows the bar
                // again for later loads.
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        //header
        if (!TextUtils.isEmpty(mTitle)) {
            setTextTitle(mTitle);
            mTextContentHeader.setText(mTitle);
        }
    }

    @Override
    protected void initListener() {
        mPromptView.setErrorButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        // Loading stays visible until the detail request returns; the success path hides it and
        // the progress bar then tracks the page load.
        mPromptView.showLoading();
        getQuestionDetail(mQuestion.getId());

    }

    private void getQuestionDetail(String id) {
        HttpUtils.getInstance().getUserService()
                .getFaqDetail(id)
                .compose(RxUtils.<BaseApiResultData<QuestionDetail>>applyAsyncSchedulers())
                .compose(this.<BaseApiResultData<QuestionDetail>>bindUntilDestroy())
                .subscribe(new HttpObserver<BaseApiResultData<QuestionDetail>>() {
                    @Override
                    public void onSuccess(@NonNull BaseApiResultData<QuestionDetail> result) {
                        mPromptView.hidePrompt();
                        // The URL comes from the detail's data and is loaded as is into the
                        // WebView.
                        mUrl = result.getData().getUrl();
                        Log.d("com.ixtanix.worldtrip", "loadUrl=" + mUrl);
                        mWebViewContent.loadUrl(mUrl);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // An error view is shown only for the detail request; web page load errors
                        // do not reach this prompt.
                        mPromptView.showErrorView();
                    }
                });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the WebView is destroyed before super.onDestroy, and the
        // field is nulled so nothing uses the destroyed view.
        if (mWebViewContent != null) {
            mWebViewContent.removeAllViews();
            mWebViewContent.destroy();
            mWebViewContent = null;
        }
        super.onDestroy();
    }
}
