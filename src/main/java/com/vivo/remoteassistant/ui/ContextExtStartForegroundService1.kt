package com.vivo.remoteassistant.ui

import android.content.Intent

/**
 * Stateless singleton, so every use shares one instance.
 */
object ContextExtStartForegroundService1 : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // No-op default block; leaves the intent unchanged.
    }
}
