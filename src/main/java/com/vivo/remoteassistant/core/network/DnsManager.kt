package com.vivo.remoteassistant.core.network

import com.vivo.httpdns.HttpDnsService
import com.vivo.remoteassistant.MainApplication

/**
 * Starts the HTTP DNS service once, after privacy consent; HttpDnsResolver asks it first for each
 * host and falls back to the system DNS.
 */
object DnsManager {
    private var initialized = false

    @Synchronized
    fun initialize() {
        if (initialized) return
        HttpDnsService.init(MainApplication.appContext)
        initialized = true
    }
}
