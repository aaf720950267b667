/*
 * Reads the capabilities of the active network from ConnectivityManager and answers two yes-or-no
 * questions about them. With no active network the capabilities are null, so both checks return
 * false.
 */
package com.vivo.remoteassistant.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtil {
    /**
     * The capabilities are looked up afresh on each call, so the answers follow network changes
     * without any listener.
     */
    private fun capabilities(context: Context) = context.getSystemService(ConnectivityManager::class.java)
        .let { it.getNetworkCapabilities(it.activeNetwork) }

    /** A network with internet access is up. */
    @JvmStatic
    fun isNetworkAvailable(context: Context) =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** The network has also been checked to reach the internet. */
    @JvmStatic
    fun isNetworkUsable(context: Context) =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
}
