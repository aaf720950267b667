/*
 * Drives the help screen from offline to online and then checks which pages its JavaScript bridge
 * accepts. The activity is set up with no network capabilities, so it must show the error view and
 * hide the web view. The test then gives the shadowed active network an internet capability and
 * clicks the Retry label, which `find` locates by walking the view tree. That should reveal the
 * web view and load the FAQ address. Last, a FaqWebViewClient is checked against that web view and
 * against two views that `at` points at look-alike addresses.
 */
package com.vivo.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vivo.ic.webview.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.webrtc.AppGlobals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpAndFeedbackActivityTest {

    /** Offline the error view shows; Retry once online loads the FAQ page, whose bridge is open to its own domain only. */
    @Test
    public void retryLoadsFaqAndBridgeOnlyForItsDomain() {
        // Assigned before the activity is built, so anything that reads AppGlobals.context during
        // setup sees this test's application.
        AppGlobals.context = RuntimeEnvironment.getApplication();
        HelpAndFeedbackActivity activity = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        CommonWebView webView = activity.findViewById(R.id.commonWebView);
        // No capability has been added yet, so the activity's network check at setup must find the
        // phone offline.
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNetworkErrorView).getVisibility());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capability is attached to the active network itself, so Retry can only succeed once
        // this line has run.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // `find` returns null when no view reads exactly "Retry", and the click then fails with a
        // NullPointerException.
        find(activity.findViewById(R.id.networkErrorView), "Retry").performClick();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(HelpAndFeedbackActivity.Companion.getFaqUrl(), shadowOf(webView).getLastLoadedUrl());

        HelpAndFeedbackActivity.FaqWebViewClient client = new HelpAndFeedbackActivity.FaqWebViewClient(activity, webView, webView);
        assertTrue(client.checkJsBridgeSource(webView));
        // The host starts with the FAQ domain but ends in another domain, so a prefix match on the
        // host must not pass.
        assertFalse(client.checkJsBridgeSource(at("https://faq.vendor-cn.example.evil.example/")));
        // Same host over http is refused too, so the check has to compare the scheme as well as
        // the host.
        assertFalse(client.checkJsBridgeSource(at("http://faq.vendor-cn.example/")));
    }

    /**
     * Under Robolectric, loadUrl only records the address, which is all the bridge check reads
     * here.
     */
    private static WebView at(String url) {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        view.loadUrl(url);
        return view;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * `text`, or null when the tree has none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
