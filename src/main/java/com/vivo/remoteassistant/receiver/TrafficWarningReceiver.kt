package com.vivo.remoteassistant.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.ui.utils.ToastUtil

/** The phone manager's warning that mobile data use has passed its limit, passed on to the user during a session. */
class TrafficWarningReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        ToastUtil.showLong(context.getString(R.string.traffic_warning))
    }
}
