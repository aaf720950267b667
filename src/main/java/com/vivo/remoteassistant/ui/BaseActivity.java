/*
 * Base activity that inflates a layout chosen by the subclass, reports notification clicks and
 * sends page-view events. onCreate sets the content view from getLayoutId() and then checks the
 * launching intent. onNewIntent checks each later intent, and onResume reports a page event on
 * every resume when getPageName() is non-null.
 */
package com.vivo.remoteassistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.datareport.ErrorReporter;
import app.datareport.EventTracker;

public abstract class BaseActivity extends FragmentActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();


    public abstract int getLayoutId();

    /**
     * Returning null skips the page event in onResume; subclasses override this to have their page
     * reported.
     */
    public String getPageName() {
        return null;
    }

    // Reports the event id carried by an intent that came from a notification click
    public final void handleNotificationIntent(final Intent intent) {
        String extra = intent != null ? intent.getStringExtra("notification_click_event_id") : null;
        if (extra != null) {
            ErrorReporter.INSTANCE.reportNotificationClick(extra);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        handleNotificationIntent(getIntent());
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A reused activity gets new intents here instead of through onCreate, so clicks that
        // reach an existing instance are still reported.
        handleNotificationIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        String page = getPageName();
        if (page != null) {
            EventTracker.newSingleEvent(page).report();
        }
    }
}
