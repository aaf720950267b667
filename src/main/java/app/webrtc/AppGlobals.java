/*
 * Holds process-wide static values: a context, data and cache paths, and a fixed app code.
 */
package app.webrtc;

import android.content.Context;

/**
 * Some global variables.
 *
 */
public class AppGlobals {
    public static Context context = null;
    public static String dataPath = null;
    public static String cachePath = null;
    public static String appCode = "A676";
}
