// Stands for the vivo web view SDK's web view client: gives trusted pages the JS bridge and scales text.
package com.vivo.ic.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

public class HtmlWebViewClient extends WebViewClient {
    /** Name under which pages see the bridge. */
    public static final String JS_BRIDGE_NAME = "AppWebClient";
    protected final Context context;
    protected final IBridge bridge;
    protected final CommonWebView webView;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
        this.context = context;
        this.bridge = bridge;
        this.webView = webView;
    }

    /** Scales the page text by ratio, at most max, when enabled. */
    public void setFontMultiple(boolean enable, float ratio, float max) {
        if (enable) {
            webView.getSettings().setTextZoom(Math.round(Math.min(ratio, max) * 100));
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        CommonJsBridge jsBridge = buildJsInterface();
        if (jsBridge != null && checkJsBridgeSource(view)) {
            view.addJavascriptInterface(jsBridge, JS_BRIDGE_NAME);
        } else {
            view.removeJavascriptInterface(JS_BRIDGE_NAME);
        }
    }

    public CommonJsBridge buildJsInterface() {
        return null;
    }

    /** Whether the page now in view may use the JS bridge; none may unless a subclass says so. */
    public boolean checkJsBridgeSource(WebView view) {
        return false;
    }

    public boolean isLogin() {
        return false;
    }

    public String getToken() {
        return null;
    }

    public String getOpenId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUfsid() {
        return null;
    }

    public String getValueForCookies(HashMap<String, String> cookies) {
        return null;
    }

    public String getOaid() {
        return null;
    }

    public String getVaid() {
        return null;
    }

    public String getAaid() {
        return null;
    }

    public String getImei() {
        return null;
    }

    public String getElapsedtime() {
        return null;
    }
}
