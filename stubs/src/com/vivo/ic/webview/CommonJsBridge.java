// Stands for the vivo web view SDK's JavaScript interface that pages call.
package com.vivo.ic.webview;

import android.webkit.JavascriptInterface;

public abstract class CommonJsBridge {
    @JavascriptInterface
    public abstract void login(String data, String callBack);

    @JavascriptInterface
    public abstract void share(String data, String callBack);

    @JavascriptInterface
    public abstract void webViewFull(String data, String callBack);
}
