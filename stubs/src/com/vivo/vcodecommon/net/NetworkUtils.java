// Stands for the VCode SDK's network state, read from the platform's ConnectivityManager.
package com.vivo.vcodecommon.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.vcodeimpl.core.CoreManager;

public class NetworkUtils {
    private static NetworkInfo active() {
        ConnectivityManager manager = CoreManager.getInstance().getContext().getSystemService(ConnectivityManager.class);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isAvailable() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    /** ConnectivityManager.TYPE_* of the connected network, or -1 without one. */
    public static int getNetWorkType() {
        NetworkInfo info = active();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
