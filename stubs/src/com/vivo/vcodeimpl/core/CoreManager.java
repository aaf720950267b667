// Stands for the VCode SDK's core state: the app context and the reporting switches.
package com.vivo.vcodeimpl.core;

import android.content.Context;

public class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();
    private Context context;
    public volatile boolean reportDisabled;
    public volatile boolean autoReport = true;
    public volatile boolean airpluginEnabled = true;

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public boolean isReportDisabled() {
        return reportDisabled;
    }

    public boolean isAutoReport() {
        return autoReport;
    }

    public boolean isAirpluginEnabled() {
        return airpluginEnabled;
    }
}
