// Stands for the vivo web view SDK's chrome client: opens file choosers and switches full screen.
package com.vivo.ic.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class HtmlWebChromeClient extends WebChromeClient {
    private final Context context;

    public HtmlWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        return view instanceof CommonWebView
                && ((CommonWebView) view).openFileChooser(context, callback, params.createIntent());
    }

    /** Hides (full) or shows the system bars of view's window; a null view means the activity's window. */
    public static void fullScreen(Activity activity, boolean full, View view) {
        View target = view != null ? view : activity.getWindow().getDecorView();
        if (target.getWindowInsetsController() == null) {
            return;
        }
        if (full) {
            target.getWindowInsetsController().hide(WindowInsets.Type.systemBars());
        } else {
            target.getWindowInsetsController().show(WindowInsets.Type.systemBars());
        }
    }
}
