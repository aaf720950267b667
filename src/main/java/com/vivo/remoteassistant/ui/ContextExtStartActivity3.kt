package com.vivo.remoteassistant.ui

import android.content.Intent

/**
 * Stateless singleton, so every use shares one instance.
 */
object ContextExtStartActivity3 : (Intent) -> Unit {
    override fun invoke(it: Intent) {
        // No-op default block; leaves the intent unchanged.
    }
}
