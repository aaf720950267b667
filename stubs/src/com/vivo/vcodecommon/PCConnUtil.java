// Stands for the VCode SDK's link to its PC debugging tool: event states go to the log.
package com.vivo.vcodecommon;

import android.util.Log;

public class PCConnUtil {
    public static void eventReport(String rid, int state, String msg) {
        Log.d("PCConnUtil", "event " + rid + " state " + state + (msg == null ? "" : " " + msg));
    }
}
