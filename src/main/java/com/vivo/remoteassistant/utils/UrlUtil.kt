/*
 * Checks a URL against an allow-list of domains by its scheme and host.
 */
package com.vivo.remoteassistant.utils

import android.net.Uri

object UrlUtil {
    /**
     * True when url is https and its host is one of domains or under it; a domain given as
     * ".vendor.example" also matches "vendor.example" itself.
     */
    fun isUrlInDomains(url: String, domains: Array<String>): Boolean {
        val uri = Uri.parse(url)
        val host = uri.host?.lowercase() ?: return false
        if (uri.scheme != "https") return false
        return domains.any { domain ->
            val d = domain.lowercase().trimStart('.')
            // The suffix is matched with a leading dot, so only whole labels count: for the domain
            // vendor.example, a.vendor.example passes and othervendor.example fails.
            host == d || host.endsWith(".$d")
        }
    }
}
