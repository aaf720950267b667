/*
 * Exercises TipsJumperActivity under Robolectric, opened for jumpId 7, by calling its JavaScript
 * bridge and WebView client directly and then reading its views, started intents and the feedback
 * dialog. Every test gets a fresh SDK init and activity from open(), so only system properties
 * could carry over between tests, and the feedback test clears its own. UI changes triggered
 * through the bridge are asserted only after the main looper is idled. The feedback test captures
 * the commit request with the JDK's built-in HttpServer on a free local port.
 */
package com.vivo.tipshelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;
import com.vivo.tipshelper.TipsHelperSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import feedback.FeedbackDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TipsJumperActivityTest {
    /**
     * Rebuilt by open() before every test; the tests reach into its package-visible fields
     * (jsInterface, webView, loadingView, exceptionView) instead of finding views by id.
     */
    private TipsJumperActivity activity;

    @Before
    public void open() {
        // Runs before the activity is built, so the lifecycle driven by setup() starts with the
        // SDK already initialised.
        TipsHelperSdk.getInstance().init(RuntimeEnvironment.getApplication());
        // The extra 7 is what the tests later expect back as the string "7" under entryId, both in
        // the bridge's request parameters and in the feedback body.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipsJumperActivity.class).putExtra("jumpId", 7);
        // setup() takes the activity through create, start and resume and makes it visible.
        activity = Robolectric.buildActivity(TipsJumperActivity.class, intent).setup().get();
    }

    /** The page is told that an openapp link without intentExtra is available when its app is there. */
    @Test
    public void experienceLinkWithoutExtraIsAvailable() {
        assertTrue(activity.jsInterface.isShowExperience("openapp://jump?intentAction=com.vivo.remoteassistant.LAUNCHER&jumpPackage=com.vivo.remoteassistant&jumpType=1"));
    }

    /** A network error after a server error shows the network settings button again. */
    @Test
    public void settingsButtonReturnsAfterServerError() {
        // Server error first, network error second: the check is that the later kind decides the
        // settings button, not that the button shows only on a first failure.
        activity.jsInterface.onDetailPageLoadFail("3");
        activity.jsInterface.onDetailPageLoadFail("1");
        // Flushes the work queued on the main looper; without it the assert would still see the
        // views as they were before the bridge calls.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.exceptionView.setButton.getVisibility());
    }

    /** The page gets the entry and app in its parameters; "load complete" shows it, a load fail shows the error kind. */
    @Test
    public void bridgeAnswersParametersAndSwitchesState() throws Exception {
        // getReqParams hands the page a JSON string, so it is parsed back here to check single
        // keys.
        JSONObject params = new JSONObject(activity.jsInterface.getReqParams());
        assertEquals("7", params.getString("entryId"));
        assertEquals("com.vivo.remoteassistant", params.getString("appPackageName"));
        assertEquals("1", params.getString("filter"));
        // Until the page reports load complete, the web view is expected to stay hidden.
        assertEquals(View.GONE, activity.webView.getVisibility());

        activity.jsInterface.onLoadComplete("false");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.loadingView.getVisibility());

        activity.jsInterface.onDetailPageLoadFail("3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.exceptionView.getVisibility());
        // Error kind "3" is expected to select the server-busy text.
        assertEquals("The server is busy, try again later", activity.exceptionView.tipTextView.getText().toString());
    }

    /** An openapp link without intentExtra still opens the app it names. */
    @Test
    public void openAppLinkWithoutExtraJumps() {
        String link = "openapp://jump?intentAction=com.vivo.remoteassistant.LAUNCHER&jumpPackage=com.vivo.remoteassistant&jumpType=1";
        // A true return means the WebView client handled the link itself instead of letting the
        // WebView load it; the intent it started is then read from the shadow's record of started
        // activities.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, link));
        assertEquals("com.vivo.remoteassistant.LAUNCHER", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Ticked issues and the typed text reach the feedback server. */
    @Test
    public void feedbackSheetSendsTickedIssuesAndText() throws Exception {
        // an overseas ROM: no vivo font link to read (Robolectric's readlink gives null, not an error)
        ShadowSystemProperties.override("ro.vivo.product.overseas", "yes");
        // Capacity one: a single commit is expected, and the handler runs on the server's own
        // thread, so the queue hands the body across threads.
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback/commit", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The commit is expected to go to whatever base address tips.server holds, here the local
        // server.
        System.setProperty("tips.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            activity.jsInterface.startFaqActivity("12", "4", "Title", "com.example.app", false);
            shadowOf(Looper.getMainLooper()).idle();
            FeedbackDialog dialog = activity.jsInterface.mFeedbackDialog;
            // Check boxes are collected depth-first in view order, so the clicks below tick the
            // first and third issues.
            List<CheckBox> boxes = find(dialog.getWindow().getDecorView(), new ArrayList<>());
            boxes.get(0).performClick();
            boxes.get(2).performClick();
            dialog.inputText.setText("screen froze");
            // Read before commit so the sent body can be compared with the dialog's own list in
            // its toString form.
            List<String> chosen = dialog.getSelectedIssues();
            dialog.commitButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Waits up to 10 seconds for the server thread to deliver the posted body.
            JSONObject sent = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
            assertEquals(chosen.toString(), sent.getString("issues"));
            assertEquals(2, chosen.size());
            assertEquals("screen froze", sent.getString("content"));
            assertEquals("4", sent.getString("type"));
            assertEquals("7", sent.getString("entryId"));
        } finally {
            // Cleared and stopped in finally so a failed assert doesn't leave later tests pointing
            // at a stopped server.
            System.clearProperty("tips.server");
            server.stop(0);
        }
    }

    /**
     * Walks the tree pre-order, adding each CheckBox to out and returning that same list, so a
     * caller passes a new list and gets every box below view in layout order.
     */
    private static List<CheckBox> find(View view, List<CheckBox> out) {
        if (view instanceof CheckBox) out.add((CheckBox) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
