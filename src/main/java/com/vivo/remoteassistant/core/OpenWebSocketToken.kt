/*
 * Fetches the WebSocket token for the session's context, throwing if NetworkService returns null.
 */
package com.vivo.remoteassistant.core

import com.vivo.remoteassistant.core.network.NetworkService

internal suspend fun AssistSession.openWebSocketToken(): String {
    return NetworkService.getToken(context)!!
}
