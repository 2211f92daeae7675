package com.ixtanix.worldtrip.widget;

import android.webkit.WebViewClient;

/**
 * 与OverWriteWebChrome配对的WebViewClient
 */
public class OverWriteWebViewClient extends WebViewClient {

}
