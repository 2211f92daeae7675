/*
 * Shows an about page by fetching a link from the common service and loading it into a WebView,
 * with a local layout as the fallback when the request fails. initView finds both views, and the
 * request callbacks in initData then switch which of them is visible. onDestroy tears the WebView
 * down before the base class finishes its own teardown.
 */
package com.ixtanix.worldtrip.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixtanix.worldtrip.R;
import com.ixtanix.worldtrip.api.core.HttpObserver;
import com.ixtanix.worldtrip.api.core.HttpUtils;
import com.ixtanix.worldtrip.api.core.RxUtils;
import com.ixtanix.worldtrip.model.entity.About;
import com.ixtanix.worldtrip.module.BaseActivity;

public class AboutActivity extends BaseActivity {

    private WebView mWebView;
    private LinearLayout mLayoutLocalAbout;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        setTextTitle(R.string.about);
        mWebView = (WebView) findViewById(R.id.web_view_content);
        mLayoutLocalAbout = (LinearLayout) findViewById(R.id.layout_local_about);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The request callbacks touch mWebView and mLayoutLocalAbout, so initView must have
        // assigned them before this request is made.
        HttpUtils.getInstance().getCommonService()
                .getAboutUsData()
                .compose(RxUtils.<About>applyAsyncSchedulers())
                .compose(this.<About>bindUntilDestroy())
                .subscribe(new HttpObserver<About>() {

                    @Override
                    public void onSuccess(About result) {
                        // Only a non-null result switches to the remote page; a null result leaves
                        // the views unchanged.
                        if (result != null) {
                            String url = result.getData().getUrl();
                            mWebView.loadUrl(url);
                            // Success only hides the local layout and leaves the WebView's
                            // visibility as it already is.
                            mLayoutLocalAbout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure the WebView is hidden as well, so only the local content
                        // remains on screen.
                        showLocalAbout();
                    }
                });
    }

    public void showLocalAbout() {
        mWebView.setVisibility(View.GONE);
        mLayoutLocalAbout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // mWebView is still null if the activity is destroyed before initView ran. Otherwise its
        // child views are removed and the WebView is destroyed before the base teardown.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
