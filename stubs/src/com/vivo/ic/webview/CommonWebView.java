// Stands for the vivo web view SDK's web view, over android.webkit.WebView.
package com.vivo.ic.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CommonWebView extends WebView implements IBridge {
    /** Request code of the file chooser that a page opened. */
    public static final int REQUEST_FILE_CHOOSER = 0x1f11;
    ValueCallback<Uri[]> filePathCallback;

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns on JavaScript and storage; a non-null userAgentSuffix is added to the user agent. */
    public void initWebSettings(String userAgentSuffix) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (userAgentSuffix != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + userAgentSuffix);
        }
    }

    public void enableCookie(boolean enable) {
        CookieManager.getInstance().setAcceptCookie(enable);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enable);
    }

    /** Hands the file chooser's result to the page that asked for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    boolean openFileChooser(Context context, ValueCallback<Uri[]> callback, Intent intent) {
        if (!(context instanceof Activity)) {
            return false;
        }
        filePathCallback = callback;
        ((Activity) context).startActivityForResult(intent, REQUEST_FILE_CHOOSER);
        return true;
    }
}
