/*
 * Shows one remote web page in a CommonWebView and lets that page open other apps. onCreate reads
 * jumpId and needFilter from the launch intent, builds the views and the WebView, loads the detail
 * URL for the current network environment with device query parameters, and then listens for
 * connectivity changes. The loading, loadFailed and state fields are shared by showState, the
 * WebView client callbacks, the connectivity receiver and the page-facing callbacks. Together they
 * decide whether the loading view, the error view or the WebView is shown. Navigation is limited
 * to hosts with an allowed suffix, and openapp links become IntentInfo jumps.
 */
package com.vivo.tipshelper.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;
import com.vivo.tipshelper.R;
import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.data.bean.IntentInfo;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.tips.jsbridge.ImageViewUtils;
import app.tips.jsbridge.DeviceUtils;
import app.tips.jsbridge.IntentUtils;
import helper.FontScaleUtils;
import app.tips.jsbridge.AppInfoUtils;
import helper.NetworkUtils;
import helper.SystemBarUtils;
import app.tips.jsbridge.JsInterface;

public class TipsJumperActivity extends Activity {

    private static final String TAG = "TipsJumperActivity";

    public JsInterface jsInterface;
    public CommonWebView webView;
    public RelativeLayout wrapContent;
    /**
     * Stays -1 when the intent is missing or has no "jumpId" extra; it is passed to JsInterface in
     * initWebView, so it must be read before initView runs.
     */
    public int jumpId = -1;
    public boolean needFilter = false;
    public ConnectivityReceiver connectivityReceiver;
    public IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    public ImageView coverTitleBack;
    public CommonLoadingView loadingView;
    public NetWorkExceptionView exceptionView;
    /**
     * True once an error screen is shown for the current load; processLoadError uses it to show
     * the error state only once, and it keeps the night navigation bar color off.
     */
    public boolean loadFailed;
    /**
     * Set only while state 1 is active; showState(1) returns early while it is true, so repeated
     * loading requests do not reset the views.
     */
    public boolean loading;
    /**
     * Holds the last state shown: 1 loading, 2 content, 3 error. It is 0 until the first showState
     * call.
     */
    public int state;
    /**
     * Host suffixes that shouldOverrideUrlLoading lets the WebView open itself; matching is a
     * plain endsWith on the host.
     */
    public static final Set<String> allowedHosts = new HashSet<>();
    public boolean nightMode;

    static {
        allowedHosts.add(".content.example");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window setup and the portrait request run before super.onCreate, so the window is
        // configured before the content view exists; pads are never forced to portrait.
        SystemBarUtils.initWindow(this);

        if (!DeviceUtils.isPad()) {
            if (DeviceUtils.needPortrait(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_jumper);

        // Must come before initView, because initWebView builds JsInterface from jumpId and
        // needFilter.
        parseIntent();
        initView();
        // Runs after initView, because loadUrl and showState need the WebView and state views
        // found there.
        loadUrl(getDetailUrl());
        // Registered last; the first sticky connectivity broadcast is ignored by the receiver, so
        // registering does not start a second load.
        registerConnectivityReceiver();
    }

    /**
     * 销毁webView
     */
    public final void destroyWebView() {
        // Turns off JavaScript and detaches both clients before destroy, so no callback or bridge
        // call reaches this activity during teardown.
        if (webView != null) {
            webView.clearCache(true);
            webView.stopLoading();
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
    }

    public final void parseIntent() {
        // Any failure while reading extras is swallowed, which leaves jumpId at -1 and needFilter
        // false.
        try {
            final Intent intent = getIntent();
            if (null == intent) {
                return;
            }
            jumpId = intent.getIntExtra("jumpId", -1);
            needFilter = intent.getBooleanExtra("needFilter", false);
        } catch (Exception ignore) {
        }
    }

    /**
     * 初始化 view
     */
    public final void initView() {
        // Read once here; the dark setting given to the WebView and the navigation bar color both
        // depend on this value and do not change if the mode switches later.
        nightMode = ImageViewUtils.isNightMode(this);
        SLog.v(TAG, "initView: mUnderNightMode " + nightMode);
        wrapContent = findViewById(R.id.wrap_content);
        webView = findViewById(R.id.webview_content);
        exceptionView = findViewById(R.id.exception_view);
        loadingView = findViewById(R.id.loading_view);

        // This back button is visible only in the error state (see showState), so the user can
        // leave when the page failed and its own navigation is missing.
        coverTitleBack = findViewById(R.id.cover_title_back);
        ReflectUtil.setViewNightMode(coverTitleBack, 0);
        coverTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Retry reloads the full detail URL; loadUrl switches to the loading state first.
        exceptionView.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(getDetailUrl());
            }
        });
        setupWebView();
        SystemBarUtils.setStatusBarLight(this, true);
        updateNavigationBarColor();

    }

    public final void registerConnectivityReceiver() {
        try {
            connectivityReceiver = new ConnectivityReceiver(this);
            registerReceiver(connectivityReceiver, connectivityFilter);
        } catch (Exception e) {
            // Failures are only logged, so the page still loads without automatic retry on
            // reconnect.
            SLog.e("BaseActivity", "e = " + e.getMessage());
        }
    }

    public final void setupWebView() {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setNestedScrollingEnabled(false);
        // A transparent background lets the layout behind show until the page draws.
        webView.setBackgroundColor(Color.TRANSPARENT);
        initWebView(webView);
    }

    public final void initWebView(CommonWebView webView) {
        // The same WebView is passed both as the bridge and as the view it serves.
        final ActivityWebViewClient webViewClient =
                new ActivityWebViewClient(this, webView, webView);
        float appFontScaleRatio = FontScaleUtils.getAppFontScale(this);
        // The app font scale is converted into the WebView's scale and capped at 1.88 below;
        // getDetailUrl sends the same 1.88 as maxFontScaleRatio, so the two values should change
        // together.
        float appFontScaleRatioToWebView = FontScaleUtils.toWebViewFontScale(appFontScaleRatio);
        SLog.d(TAG, "appFontScaleRatio = " + appFontScaleRatioToWebView);

        webViewClient.setFontMultiple(true, appFontScaleRatioToWebView, 1.88F);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        final WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.setClickable(true);
        webView.setScrollContainer(false);
        webView.setDrawingCacheEnabled(false);
        settings.setLoadWithOverviewMode(true);
        // Exposed to page scripts under the name "request"; it carries jumpId and needFilter, and
        // onKeyDown asks it whether back should go through WebView history.
        jsInterface = new JsInterface(this, jumpId, needFilter);
        webView.addJavascriptInterface(jsInterface, "request");
        // Content debugging is on for every environment except ENV_USER.
        WebView.setWebContentsDebuggingEnabled(AppInfoUtils.getNetEnv()  == NetEnv.ENV_USER ? false : true);

        if (nightMode) {
            // Forces the WebView dark setting to follow nightMode as captured in initView.
            ReflectUtil.setWebViewDarkMode(settings, WebSettings.FORCE_DARK_ON);
        } else {
            ReflectUtil.setWebViewDarkMode(settings, WebSettings.FORCE_DARK_OFF);
        }
    }

    public final void loadUrl(String url) {
        // Switches to the loading screen first; if a load is already running, showState(1) does
        // nothing but the WebView still restarts with the new URL.
        showState(1);
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Holds the activity weakly so the WebView does not keep a finished activity alive; the
     * constructor casts the context, so it must be a TipsJumperActivity.
     */
    public static final class ChromeClient extends HtmlWebChromeClient {
        public final WeakReference<TipsJumperActivity> activityRef;

        public ChromeClient(Context context) {
            super(context);
            activityRef = new WeakReference<TipsJumperActivity>((TipsJumperActivity) context);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Filters navigation, reports load failures into the activity state, and gives the bridge
     * empty account data. The activity is held weakly, so each callback checks for null before
     * using it.
     */
    public static class ActivityWebViewClient extends HtmlWebViewClient {
        public final WeakReference<TipsJumperActivity> activityRef;

        public ActivityWebViewClient(final Context context, final IBridge bridge,
                                     final CommonWebView webView) {
            super(context, bridge, webView);
            activityRef = new WeakReference<TipsJumperActivity>((TipsJumperActivity) context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            try {
                // openapp links never load in the WebView; if the activity is already gone, the
                // check falls through, new URL rejects the unknown scheme, and the link is blocked
                // by the final return.
                if (url.startsWith("openapp")) {
                    final TipsJumperActivity activity = activityRef.get();
                    if (activity != null) {
                        accessOpenApp(activity, Uri.parse(url));
                        return true;
                    }
                }

                final URL parsedUrl = new URL(url);
                final String host = parsedUrl.getHost();

                // host 的合法性判断
                for (String allowedHost : (Set<String>) getAllowedHosts()) {
                    // Returning false lets the WebView load the page. For example, host
                    // "static.content.example" ends with ".content.example" and loads, while any
                    // other host or any URL that fails to parse reaches the final return true and
                    // is blocked.
                    if (host.endsWith(allowedHost)) {
                        return false;
                    }
                }
            } catch (Exception e) {
                SLog.e(TAG, "shouldOverrideUrlLoading: ", e);
            }

            SLog.d(TAG, "shouldOverrideUrlLoading: abort visit...");
            return true;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            SLog.d(TAG, "onPageCommitVisible...");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SLog.d(TAG, "onPageFinished...");
        }

        @Override
        public String getOpenId() {
            return null;
        }

        @Override
        public boolean isLogin() {
            return false;
        }

        @Override
        public String getUserName() {
            return null;
        }

        @Override
        public String getToken() {
            return null;
        }

        @Override
        public String getImei() {
            return null;
        }

        @Override
        public String getUfsid() {
            return null;
        }

        @Override
        public String getValueForCookies(HashMap<String, String> hashMap) {
            return null;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            SLog.e(TAG, "onReceivedSslError...");
            if (sslErrorHandler != null) {
                // Cancels instead of proceeding, so the page is never shown over a failed
                // certificate check; code 1 then goes through the normal error path.
                sslErrorHandler.cancel();
            }
            processLoadError(1);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // This older callback only logs; error screens come from the request-based overload
            // below.
            super.onReceivedError(webView, i, s, s1);
            SLog.e(TAG, "onReceivedError2...errorCode = " + i);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Integer.MAX_VALUE stands in for a missing error, so it can never match ERROR_UNKNOWN
            // and always takes the normal path.
            int errorCode = Integer.MAX_VALUE;
            if (error != null) {
                errorCode = error.getErrorCode();
            }
            SLog.e(TAG, "onReceivedError1... errorCode = " + errorCode);
            processLoadError(errorCode);
        }

        public final void processLoadError(int errCode) {
            SLog.e(TAG, "processLoadError: errCode = " + errCode);
            // An unknown error (-1) is dropped only where DeviceUtils says such errors should be
            // ignored.
            if (errCode == ERROR_UNKNOWN && DeviceUtils.shouldIgnoreUnknownError()) {
                SLog.e(TAG, "error code = -1");
                return;
            }
            TipsJumperActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Shows the error state only once per load, and never after content is shown. This
            // callback can report failures of any resource, so a failed sub-resource on a
            // displayed page (state 2) does not replace it.
            if (accessIsLoadFailed(activity)) {
                return;
            }
            if (accessGetState(activity) == 2) {
                return;
            }
            accessSetLoadFailed(activity, true);
            accessShowState(activity, 3);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Always returns true, which tells the WebView the app handled the lost renderer so
            // the app process is not ended; only a crash switches to the error screen, while a
            // renderer killed by the system leaves the view as it is.
            TipsJumperActivity activity = activityRef.get();
            SLog.e(TAG, "onRenderProcessGone...");
            if (activity == null) {
                return true;
            }
            if (detail != null) {
                if (detail.didCrash()) {
                    SLog.v(TAG,"Renderer was killed");
                    accessShowState(activity, 3);
                }
            }
            return true;
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
            super.doUpdateVisitedHistory(webView, s, b);
            TipsJumperActivity activity = activityRef.get();
        }
    }

    /**
     * Packs the openapp query values into the bean that IntentUtils.jump takes; null values pass
     * through unchanged.
     */
    public final IntentInfo createIntentInfo(String action, String category, String packageName,
                         String componentName, String intentUri) {
        IntentInfo intentInfo = new IntentInfo();
        intentInfo.setAction(action);
        intentInfo.setCategory(category);
        intentInfo.setPackageName(packageName);
        intentInfo.setComponentName(componentName);
        intentInfo.setIntentUri(intentUri);
        return intentInfo;
    }

    public static class ConnectivityReceiver extends BroadcastReceiver {
        public WeakReference<TipsJumperActivity> activityRef;

        public ConnectivityReceiver(TipsJumperActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A sticky connectivity broadcast is delivered right after registration; skipping it
            // means only real changes after that trigger onNetworkChanged.
            if (isInitialStickyBroadcast()) {
                SLog.v(TAG, "sticky broadcast,return...");
                return;
            }
            if (activityRef == null) {
                return;
            }
            TipsJumperActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The connected flag is read fresh from NetworkUtils instead of from the intent
            // extras.
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean connected = NetworkUtils.isNetworkConnected(activity);
                accessOnNetworkChanged(activity, connected);
            }
        }
    }

    public final void updateNavigationBarColor() {
        // White is used by default and on every error screen; the night color applies only when
        // nightMode is on and the last load has not failed.
        int colorStatusBar = Color.WHITE;
        if (nightMode && getResources() != null) {
            if (!loadFailed) {
                colorStatusBar = getResources().getColor(R.color.tips_sdk_night_mode_nav_color);
            }
        }
        SystemBarUtils.setNavigationBarColor(this, colorStatusBar);
    }

    public final String getDetailUrl() {
        String url = "https://static.content.example/tipsstatic/tipsv2/";
        // Environments other than ENV_PRE and ENV_TEST keep the production base URL.
        switch (AppInfoUtils.getNetEnv()) {
            case ENV_PRE:
                url = "https://static-pre.content.example/tipsstatic/tipsv2/";
                break;
            case ENV_TEST:
                url = "https://static-test.content.example/tipsstatic/tipsv2";
                break;
            default:
                break;
        }

        // The query is built by plain concatenation with no encoding, so values from DeviceUtils
        // are sent exactly as returned.
        url += "?" + "deviceType=" + DeviceUtils.getDeviceType()
                + "&" + "isiqoo=" + DeviceUtils.isIqoo()
                + "&" + "romVersion=" + DeviceUtils.getRomVersion();

        // Only pads add device=2; other devices send no device parameter.
        if (DeviceUtils.isPad()) {
            url += "&" + "device=2";
        }

        url += "&" + "maxFontScaleRatio=1.88";
        url += "&" + "fontMultiple=" + true;
        url += "&" + "comefrom=" + 1;
        url += "&" + "isSdk=" + 1;
        // isDarkMode is read from DeviceUtils at build time, separate from the nightMode field
        // used for the WebView and bars.
        url += "&" + "isDarkMode=" + (DeviceUtils.isDarkMode(this) ? true : false);
        url += "&" + "share=" + false;
        url += "&" + "jumpApp=" + true;
        url += "&" + "pageFrom=sdk";

        return url;
    }

    /**
     * 1: loading, 2: content, 3: error
     */
    public final void showState(final int loadType) {
        switch (loadType) {
            case 1:
                // A repeated loading request returns before updateNavigationBarColor. For example,
                // onNetworkChanged calls showState(1) and then loadUrl calls it again, and the
                // second call changes nothing.
                if (loading) {
                    return;
                }
                // Entering loading clears the failure flag, so processLoadError can show a new
                // error for this load.
                loadFailed = false;
                loading = true;
                state = 1;
                ImageViewUtils.setVisibility(webView, View.GONE);
                ImageViewUtils.setVisibility(loadingView, View.VISIBLE);
                ImageViewUtils.setVisibility(exceptionView, View.GONE);
                ImageViewUtils.setVisibility(coverTitleBack, View.GONE);
                break;
            case 2:
                state = 2;
                loading = false;
                ImageViewUtils.setVisibility(loadingView, View.GONE);
                ImageViewUtils.setVisibility(exceptionView, View.GONE);
                ImageViewUtils.setVisibility(coverTitleBack, View.GONE);
                ImageViewUtils.setVisibility(webView, View.VISIBLE);

                // 让 webView 重新获取一次焦点
                if (null != webView) {
                    webView.requestFocus();
                }
                break;
            case 3:
                state = 3;
                loading = false;
                ImageViewUtils.setVisibility(webView, View.GONE);
                ImageViewUtils.setVisibility(loadingView, View.GONE);
                ImageViewUtils.setVisibility(exceptionView, View.VISIBLE);
                ImageViewUtils.setVisibility(coverTitleBack, View.VISIBLE);

                if (exceptionView != null) {
                    // The error type depends on connectivity when the screen is shown: connected
                    // means a page error (2), offline means no network (1).
                    if (NetworkUtils.isNetworkConnected(this)) {
                        // 页面错误
                        exceptionView.setExceptionType(2);
                    } else {
                        // 无网络
                        exceptionView.setExceptionType(1);
                    }
                }
                break;
            default:
                // Unknown types change nothing and skip the navigation bar update.
                return;
        }
        updateNavigationBarColor();
    }

    public final void openApp(final Uri uri) {
        try {
            String intentAction = uri.getQueryParameter("intentAction");
            String intentCategory = uri.getQueryParameter("intentCategory");
            String jumpPackage = uri.getQueryParameter("jumpPackage");
            String jumpPage = uri.getQueryParameter("jumpPage");
            String jumpType = uri.getQueryParameter("jumpType");
            String intentExtra = uri.getQueryParameter("intentExtra");

            // Falls back to scanning the raw URI when the parsed value is missing or empty, or
            // when the query does not end with "end". The first "&" segment that starts with
            // "intentExtra=" and has a value is taken; 12 is the length of "intentExtra=".
            if (intentExtra == null || intentExtra.equals("") || intentExtra.endsWith("intentExtra=")
                    || (uri.getQuery() != null && !uri.getQuery().endsWith("end"))) {
                String[] tmpArr = uri.toString().split("&");

                if (tmpArr.length > 0) {
                    for (String key : tmpArr) {
                        if (key != null && key.startsWith("intentExtra=") && key.length() > 12) {
                            intentExtra = key.substring(12, key.length());
                            break;
                        }
                    }
                }
            }

            String[] tmpArr = uri.toString().split("intentExtra=");
            String extraAfterKey = "";
            if (tmpArr.length > 1) {
                extraAfterKey = tmpArr[1];
            }

            if (extraAfterKey.length() > (intentExtra == null ? 0 : intentExtra.length())) {
                intentExtra = extraAfterKey;
            }
            SLog.v(TAG, "action:" + intentAction + ";pkg:" + jumpPackage + ";cls:" + jumpPage + ";extra:" + intentExtra + ";type:" + jumpType);

            IntentInfo intentInfo = createIntentInfo(intentAction, intentCategory, jumpPackage,
                    jumpPage, intentExtra);
            // A failed jump shows a long toast and the page stays open; exceptions anywhere above
            // are only logged.
            final boolean success = IntentUtils.jump(this, intentInfo, jumpType);
            if (!success) {
                Toast.makeText(this, R.string.tips_sdk_jump_error_toast, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            SLog.e(TAG, e);
        }
    }

    /**
     * Static helpers let the nested client and receiver classes reach the activity's members
     * through the reference they hold weakly.
     */
    public static String accessGetDetailUrl(TipsJumperActivity activity) {
        return activity.getDetailUrl();
    }

    public static void accessShowState(TipsJumperActivity activity, final int loadType) {
        activity.showState(loadType);
    }

    public static void accessOpenApp(TipsJumperActivity activity, final Uri uri) {
        activity.openApp(uri);
    }

    public static void accessLoadUrl(TipsJumperActivity activity, final String url) {
        activity.loadUrl(url);
    }

    /**
     * Returns the value it was given, not the old flag.
     */
    public static boolean accessSetLoadFailed(TipsJumperActivity activity, final boolean loadFailed) {
        activity.loadFailed = loadFailed;
        return loadFailed;
    }

    public static void accessOnNetworkChanged(TipsJumperActivity activity, final boolean connected) {
        activity.onNetworkChanged(connected);
    }

    public static boolean accessIsLoadFailed(TipsJumperActivity activity) {
        return activity.loadFailed;
    }

    public static int accessGetState(TipsJumperActivity activity) {
        return activity.state;
    }

    public final void onNetworkChanged(final boolean connected) {
        // Only a reconnect does anything, and only when content is not already showing. For
        // example, after an offline error (state 3) a reconnect shows loading and reloads the
        // detail URL.
        if (connected) {
            if (state != 2) {
                showState(1);
                loadUrl(getDetailUrl());
            }
        }
    }

    public static Set getAllowedHosts() {
        return allowedHosts;
    }

    /**
     * Marks the load as good and shows the WebView.
     */
    public void onLoadSuccess() {
        SLog.e(TAG, "onLoadSuccess...");
        loadFailed = false;
        showState(2);
    }

    public void onLoading() {
        SLog.e(TAG, "onLoading...");
        loadFailed = false;
        showState(1);
    }

    /**
     * Sets the error views directly instead of through showState(3), so the type comes from
     * errorType instead of connectivity. Values other than "1", "2" and "3" leave the previous
     * exception type in place, and the loading flag is left as it was.
     */
    public void onDetailPageLoadFail(String errorType) {
        SLog.e(TAG, "onDetailPageLoadFail...  " + "type = " + errorType);
        loadFailed = true;
        state = 3;
        ImageViewUtils.setVisibility(webView, View.GONE);
        ImageViewUtils.setVisibility(loadingView, View.GONE);
        ImageViewUtils.setVisibility(exceptionView, View.VISIBLE);
        ImageViewUtils.setVisibility(coverTitleBack, View.VISIBLE);
        if (exceptionView != null) {
            // the page reports the exception type directly
            if ("2".equals(errorType)) {
                exceptionView.setExceptionType(2);
            } else if ("1".equals(errorType)) {
                exceptionView.setExceptionType(1);
            } else if ("3".equals(errorType)) {
                exceptionView.setExceptionType(3);
            }
        }
        updateNavigationBarColor();
    }

    /**
     * Unlike onDetailPageLoadFail, the error type here is chosen by connectivity inside
     * showState(3).
     */
    public void onDetailPageLoadError() {
        SLog.e(TAG, "onDetailPageLoadError...");
        loadFailed = true;
        showState(3);
    }

    @Override
    public void onDestroy() {
        // The WebView is torn down before the receiver is removed; the receiver field is cleared
        // so it is never unregistered twice.
        destroyWebView();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SLog.i(TAG, "onKeyDown: ...");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through WebView history only when there is history and JsInterface asks
            // for it. In every other case the default handling runs and normally closes the
            // activity.
            if (webView != null && webView.canGoBack()) {
                if (jsInterface != null && jsInterface.isGoBackNeeded()) {
                    SLog.i(TAG, "onKeyDown: webView back...");
                    // Clears the failure flag so the error path can react again to the page
                    // reached by going back.
                    loadFailed = false;
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
