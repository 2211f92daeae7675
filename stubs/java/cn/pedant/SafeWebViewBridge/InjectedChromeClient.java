/*
 * Replacement for SafeWebViewBridge (cn.pedant.SafeWebViewBridge), which no registry serves: a
 * WebChromeClient that gives the page's JavaScript an object named injectedName whose functions
 * call the public static methods of injectedCls that take a WebView first. The object is injected
 * once a page has loaded past 25%; its functions send their call through prompt(), which
 * onJsPrompt answers by running the method and returning its result.
 */
package cn.pedant.SafeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class InjectedChromeClient extends WebChromeClient {

    private final String mInjectedName;
    private final List<Method> mMethods = new ArrayList<>();
    private final String mInjectJs;
    private boolean mIsInjected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        mInjectedName = injectedName;
        JSONArray names = new JSONArray();
        for (Method method : injectedCls.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())
                    && types.length > 0 && types[0] == WebView.class) {
                mMethods.add(method);
                names.put(method.getName());
            }
        }
        String name = JSONObject.quote(injectedName);
        mInjectJs = "javascript:(function(){var n=" + name + ";if(window[n])return;var o={};"
                + "(" + names + ").forEach(function(m){o[m]=function(){"
                + "var r=prompt(JSON.stringify({bridge:n,method:m,args:Array.prototype.slice.call(arguments)}));"
                + "try{return JSON.parse(r).result;}catch(e){return undefined;}};});"
                + "window[n]=o;})()";
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress <= 25) {
            mIsInjected = false;
        } else if (!mIsInjected) {
            view.loadUrl(mInjectJs);
            mIsInjected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call;
        try {
            call = new JSONObject(message);
        } catch (Exception e) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        if (!mInjectedName.equals(call.optString("bridge"))) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        result.confirm(invoke(view, call.optString("method"), call.optJSONArray("args")));
        return true;
    }

    /** Runs the named method with the page's arguments; answers {"code":200,"result":...} or 500. */
    private String invoke(WebView view, String name, JSONArray args) {
        JSONObject answer = new JSONObject();
        try {
            int count = args == null ? 0 : args.length();
            for (Method method : mMethods) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getName().equals(name) && types.length == count + 1) {
                    Object[] values = new Object[types.length];
                    values[0] = view;
                    for (int i = 0; i < count; i++) {
                        values[i + 1] = convert(args, i, types[i + 1]);
                    }
                    Object value = method.invoke(null, values);
                    answer.put("code", 200);
                    answer.put("result", value == null ? JSONObject.NULL : value);
                    return answer.toString();
                }
            }
            answer.put("code", 500);
            answer.put("result", "no method " + name + " with " + count + " arguments");
        } catch (Exception e) {
            try {
                answer.put("code", 500);
                answer.put("result", String.valueOf(e.getCause() != null ? e.getCause() : e));
            } catch (Exception ignored) {
                // a plain string always goes into a JSONObject
            }
        }
        return answer.toString();
    }

    /** The page's argument as the parameter's type; the scopes the app injects take String and JSONObject. */
    private static Object convert(JSONArray args, int index, Class<?> type) throws Exception {
        if (args.isNull(index)) {
            return null;
        }
        if (type == String.class) {
            return args.getString(index);
        } else if (type == JSONObject.class) {
            return args.getJSONObject(index);
        }
        return args.get(index);
    }
}
