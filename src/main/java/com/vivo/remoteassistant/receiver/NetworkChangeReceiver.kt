package com.vivo.remoteassistant.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.ui.utils.ToastUtil
import com.vivo.remoteassistant.utils.NetworkUtil

/** Tells the user, while a session screen is open, that the phone has lost its network. */
class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!isInitialStickyBroadcast && !NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShort(context.getString(R.string.no_network_hint))
        }
    }
}
