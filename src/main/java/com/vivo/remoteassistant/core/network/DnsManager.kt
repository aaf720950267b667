package com.vivo.remoteassistant.core.network

import okhttp3.Dns

/**
 * Host resolution for the app's HTTP and websocket calls: the system resolver until initialize(),
 * which the app calls once privacy is agreed, then HTTP DNS (falling back to the system).
 */
object DnsManager : Dns {
    @Volatile
    private var resolver: Dns = Dns.SYSTEM

    fun initialize() {
        resolver = HttpDnsResolver.getInstance()
    }

    override fun lookup(hostname: String) = resolver.lookup(hostname)
}
