package com.vivo.remoteassistant.core.network

import okhttp3.Dns

/**
 * HTTP DNS is used only after privacy consent: until initialize, lookups go to the system DNS,
 * afterwards to HttpDnsResolver (which falls back to the system DNS itself).
 */
object DnsManager {
    var dns: Dns = Dns.SYSTEM
        private set

    fun initialize() {
        dns = HttpDnsResolver.getInstance()
    }
}
