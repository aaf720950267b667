/*
 * Shows the app's open-source licence page in a CommonWebView, following the system night mode, or
 * a network-error panel if there is no connection at creation. onCreate sets up the web view with
 * an OpenSourceWebViewClient, matches forced dark to the current uiMode and builds the retry and
 * settings buttons. It then either loads mCurrentUrl or hides the web view behind the panel, and
 * retry reverses that swap once a connection exists. Back presses walk the web history before
 * closing, and onDestroy clears and destroys the web view. The client exposes a JavaScript bridge
 * with empty identity values, allowed only for pages under allowedDomains.
 */
package com.vivo.remoteassistant

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.torviria.widget.blank.VBlankView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.ic.webview.CommonJsBridge
import com.vivo.ic.webview.CommonWebView
import com.vivo.ic.webview.HtmlWebChromeClient
import com.vivo.ic.webview.HtmlWebViewClient
import com.vivo.ic.webview.IBridge
import com.vivo.remoteassistant.ui.BaseActivity
import com.vivo.remoteassistant.utils.LanguageUtil
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.NetworkUtil
import com.vivo.remoteassistant.utils.DeviceUtil
import com.vivo.remoteassistant.utils.UrlUtil
import app.datareport.EventTracker
import java.lang.ref.WeakReference

/**
 * Open source statement page — WebView loading the OSPO URL.
 */
class OpenSourceStatementActivity : BaseActivity() {

    /**
     * Built once, on first use, so the language returned by LanguageUtil at that moment stays in
     * the URL for the life of this activity, even if the language setting changes.
     */
    private val mCurrentUrl: String by lazy {
        "https://ospo.vendor.example/outer/license/detail?name=com.vivo.remoteassistant&version=2.5.1.1&platform=phone&type=inner&language=${LanguageUtil.getLanguage()}"
    }

    /**
     * Inside the apply block below, this refers to the web view, so this field is how that block
     * reaches the activity.
     */
    private val activity = this

    override fun getLayoutId(): Int = R.layout.activity_open_source

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.logDebug("OpenSourceStatementActivity", "onCreate")

        findViewById<CommonWebView>(R.id.commonWebView).apply {
            initWebSettings(null)
            isScrollbarFadingEnabled = true
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            setMapTrackballToArrowKeys(false)
            overScrollMode = View.OVER_SCROLL_NEVER
            // The web view is passed as both the bridge and the view, so the client works against
            // this same instance.
            webViewClient = OpenSourceWebViewClient(activity, this, this)
            setWebChromeClient(HtmlWebChromeClient(activity))
            enableCookie(true)
        }

        // When forced dark is unsupported, the page keeps its default rendering. Otherwise the
        // night bits of uiMode decide: undefined or no turns it off, and yes turns it on.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            when (findViewById<CommonWebView>(R.id.commonWebView).resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_UNDEFINED,
                Configuration.UI_MODE_NIGHT_NO -> {
                    WebSettingsCompat.setForceDark(
                        findViewById<CommonWebView>(R.id.commonWebView).settings,
                        WebSettingsCompat.FORCE_DARK_OFF
                    )
                }
                Configuration.UI_MODE_NIGHT_YES -> {
                    WebSettingsCompat.setForceDark(
                        findViewById<CommonWebView>(R.id.commonWebView).settings,
                        WebSettingsCompat.FORCE_DARK_ON
                    )
                }
            }
        }
        // 0 is fully transparent in ARGB, so whatever lies behind the web view shows through until
        // the page paints.
        findViewById<CommonWebView>(R.id.commonWebView).setBackgroundColor(0)

        // Network error handling
        val networkErrorView = findViewById<VBlankView>(R.id.networkErrorView)
        // Retry restores the web view and loads the page only when a connection now exists.
        // Without one the panel stays, but the click is still reported with is_click 1. The second
        // button opens wireless settings and reports is_click 2.
        VBlankView.Builder(networkErrorView)
            .setCenterButtons(
                getString(R.string.network_error_retry), getString(R.string.network_error_set),
                View.OnClickListener {
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        findViewById<LinearLayout>(R.id.llNetworkErrorView).visibility = View.GONE
                        findViewById<VBlankView>(R.id.networkErrorView).hideImmediately()
                        findViewById<CommonWebView>(R.id.commonWebView).visibility = View.VISIBLE
                        findViewById<CommonWebView>(R.id.commonWebView).loadUrl(mCurrentUrl)
                    }
                    EventTracker.newSingleEvent("A676|10021").putInt("is_click", 1).report()
                },
                View.OnClickListener {
                    startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                    EventTracker.newSingleEvent("A676|10021").putInt("is_click", 2).report()
                }
            )
            .build()

        // The network is checked only once here, and the page loads only in the else branch, so an
        // offline start shows the panel and waits for retry.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            findViewById<LinearLayout>(R.id.llNetworkErrorView).visibility = View.VISIBLE
            findViewById<VBlankView>(R.id.networkErrorView).showAnimated()
            findViewById<CommonWebView>(R.id.commonWebView).visibility = View.GONE
        } else {
            findViewById<CommonWebView>(R.id.commonWebView).loadUrl(mCurrentUrl)
        }

        val titleView = findViewById<VToolbar>(R.id.titleView)
        titleView.setNavigationIcon(3859)
        titleView.setNavigationOnClickListener { finish() }
        titleView.setHighlightVisibility(false)
        titleView.title = getString(R.string.open_source_statement)
    }

    /**
     * The web view is still found by id after super.onDestroy. destroy comes last because the web
     * view cannot be used after it, and clearCache(true) also deletes the cache files on disk.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<CommonWebView>(R.id.commonWebView).apply {
            removeAllViews()
            clearCache(true)
            clearHistory()
            clearFormData()
            clearSslPreferences()
            destroy()
        }
    }

    /**
     * Every activity result is handed to the web view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        findViewById<CommonWebView>(R.id.commonWebView).onActivityResult(requestCode, resultCode, data)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // Back steps through the page's own history first; the activity closes only when there is
        // nothing left to go back to.
        if (findViewById<CommonWebView>(R.id.commonWebView).canGoBack()) {
            findViewById<CommonWebView>(R.id.commonWebView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    class OpenSourceWebViewClient(
        context: Context,
        bridge: IBridge,
        webView: CommonWebView
    ) : HtmlWebViewClient(context, bridge, webView) {

        /**
         * Held weakly so the client does not keep a finished activity alive; the cast throws if
         * the context is any other type.
         */
        val activityRef = WeakReference(context as OpenSourceStatementActivity)

        override fun buildJsInterface(): CommonJsBridge {
            return object : CommonJsBridge() {
                override fun login(s: String, s1: String) {}
                override fun share(s: String, s1: String) {}
                /**
                 * Does nothing once the activity has been collected; login and share are empty.
                 */
                override fun webViewFull(data: String, callBack: String) {
                    activityRef.get()?.let {
                        HtmlWebChromeClient.fullScreen(it, false, null)
                    }
                }
            }
        }

        /**
         * The page sees no signed-in user: every identity getter returns null or false, except
         * getVaid, read from DeviceUtil, and getImei, which returns an empty string.
         */
        override fun isLogin(): Boolean = false
        override fun getToken(): String? = null
        override fun getOpenId(): String? = null
        override fun getUserName(): String? = null
        override fun getUfsid(): String? = null
        override fun getValueForCookies(cookies: HashMap<String, String>?): String? = null
        override fun getOaid(): String? = null
        override fun getVaid(): String = DeviceUtil.getVaid()
        override fun getAaid(): String? = null
        override fun getImei(): String = ""
        override fun getElapsedtime(): String? = null

        /**
         * A null view or URL, or any exception from the check, refuses the bridge. Only a URL that
         * UrlUtil.isUrlInDomains accepts against allowedDomains gets it.
         */
        override fun checkJsBridgeSource(view: WebView?): Boolean {
            return try {
                val url = view?.url ?: return false
                UrlUtil.isUrlInDomains(url, allowedDomains)
            } catch (e: Exception) {
                LogUtil.logError("OpenSourceStatementActivity", "checkJsBridgeSource: ${e.message}")
                false
            }
        }
    }

    companion object {
        /**
         * Read only by this activity's client; the FAQ activity keeps a separate list of its own.
         */
        val allowedDomains = arrayOf(".vendor.example")
    }
}
