package com.vivo.remoteassistant.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.datareport.EventTracker

/** Reports a tap on one of the app's notifications: its event id, with the type or role it carries. */
class NotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val event = EventTracker.newSingleEvent(intent.getStringExtra("eventId") ?: return)
        if (intent.hasExtra("type")) {
            event.putInt("type", intent.getIntExtra("type", 0))
        }
        intent.getStringExtra("role")?.let { event.putString("role", it) }
        event.report()
    }
}
