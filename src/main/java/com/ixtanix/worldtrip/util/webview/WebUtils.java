/*
 * Wires a WebView to a JavaScript bridge and applies a standard set of WebView settings. Either
 * registerCallback overload builds a CustomActivityWebChromeClient that exposes CommonScope's
 * static methods to page scripts under the given name, then installs it as the WebView's chrome
 * client. The share method in CommonScope passes a page call into the app by posting an event on
 * RxBus. setDefaultWebSetting enables JavaScript, which page scripts need in order to reach the
 * bridge.
 */
package com.ixtanix.worldtrip.util.webview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.ixtanix.worldtrip.constant.RxBusEvent;
import com.ixtanix.worldtrip.util.RxBus;

import org.json.JSONObject;

public class WebUtils {

    public static void registerCallback(Activity activity, WebView webView, String remoteJsName) {
        InjectedChromeClient injectedChromeClient = null;
        // Both branches build the same client, so CommonScope is the exposed class whatever name
        // is passed; the name only decides what scripts call it. A null name throws
        // NullPointerException, as any switch on a String does.
        switch (remoteJsName) {
            case CALLBACK_COMMON_SCOPE:
                injectedChromeClient = new CustomActivityWebChromeClient(activity,webView,remoteJsName,CommonScope.class);
                break;
            default:
                injectedChromeClient = new CustomActivityWebChromeClient(activity,webView,remoteJsName,CommonScope.class);
                break;
        }
        webView.setWebChromeClient(injectedChromeClient);
    }

    /**
     * Fragment counterpart of the Activity overload, with the same behaviour.
     */
    public static void registerCallback(Fragment fragment, WebView webView, String remoteJsName) {
        InjectedChromeClient injectedChromeClient = null;
        switch (remoteJsName) {
            case CALLBACK_COMMON_SCOPE:
                injectedChromeClient = new CustomActivityWebChromeClient(fragment,webView,remoteJsName,CommonScope.class);
                break;
            default:
                injectedChromeClient = new CustomActivityWebChromeClient(fragment,webView,remoteJsName,CommonScope.class);
                break;
        }
        webView.setWebChromeClient(injectedChromeClient);
    }

    public static final String CALLBACK_COMMON_SCOPE = "CommonScope";

    public static WebSettings setDefaultWebSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        //允许使用javascript交互
        webSettings.setJavaScriptEnabled(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置应用缓存
        webSettings.setAppCacheEnabled(true);
        //设置DOM storage API
        webSettings.setDomStorageEnabled(true);
        //缩放网页内容以适配屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        // 是否支持viewport属性，默认值false
        // 页面通过`<meta name="viewport" ... />`自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        // Returned so the caller can change further settings on the same object.
        return webSettings;
    }

    public static class CustomActivityWebChromeClient extends InjectedChromeClient {

        /**
         * Only the injected name and class reach the superclass; the activity or fragment and the
         * WebView are accepted but not kept.
         */
        public CustomActivityWebChromeClient(Activity activity, WebView webView, String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        public CustomActivityWebChromeClient(Fragment fragment, WebView webView, String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

    }

    /**
     * Internal Scope
     * 其静态方法以注入名暴露给网页中的js调用
     *
     */
    public static class CommonScope {

        public static void toActivityShare(WebView view) {
            Log.d("com.ixtanix.worldtrip", "Web CommonScope toActivityShare1");
            // Page scripts reach the app through RxBus: whoever subscribes to
            // RxBusEvent.toActivityShare receives the call, so this static method needs no
            // Activity reference.
            RxBus.get().post(new RxBusEvent.toActivityShare());
        }

        public static void toTestJson(WebView view, JSONObject jsonObject) {

        }

        public static void toast(WebView webView, String msg) {

        }

    }

}
