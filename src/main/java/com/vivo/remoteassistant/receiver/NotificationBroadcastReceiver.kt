package com.vivo.remoteassistant.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.datareport.EventTracker

/** Reports a click on one of NotificationHelper's notifications under the event id it carries, with its type or role. */
class NotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val eventId = intent.getStringExtra("eventId") ?: return
        val event = EventTracker.newSingleEvent(eventId)
        if (intent.hasExtra("type")) event.putInt("type", intent.getIntExtra("type", 0))
        intent.getStringExtra("role")?.let { event.putString("role", it) }
        event.report()
    }
}
