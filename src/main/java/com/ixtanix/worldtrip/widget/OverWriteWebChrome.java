/*
 * Chrome client that reports page-load progress to an optional listener and keeps the default
 * WebChromeClient handling.
 */
package com.ixtanix.worldtrip.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class OverWriteWebChrome extends WebChromeClient {

    private RefreshProgressListener listener = null;

    public OverWriteWebChrome() {
        super();
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Progress 100 is not forwarded, so a listener sees only intermediate values such as 10 or
        // 80.
        if (newProgress != 100 && listener != null) {
            listener.onRefresh(newProgress);
        }
        super.onProgressChanged(webView,newProgress);
    }

    public void setListener(RefreshProgressListener listener) {
        this.listener = listener;
    }

    public interface RefreshProgressListener {
        void onRefresh(int progress);
    }

}
