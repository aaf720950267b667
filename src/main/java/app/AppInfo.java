/*
 * Gives the package name of the context AppGlobals holds, which must already be set.
 */
package app;

import app.webrtc.AppGlobals;

/**
 * Facts about the running app.
 */
public class AppInfo {
    public static String getPackageName() {
        return AppGlobals.context.getPackageName();
    }
}
