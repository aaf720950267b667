/*
 * Sends core-module messages to the shared log utility under the "core" tag, with info and notice
 * both logged at debug level.
 */
package com.vivo.remoteassistant.core

import com.vivo.remoteassistant.utils.LogUtil.logDebug
import com.vivo.remoteassistant.utils.LogUtil.logError

internal object CoreLogger {
    fun error(msg:String,exception: Throwable){
        logError("core",msg)
    }

    fun info(msg:String){
        logDebug("core",msg)
    }

    fun notice(msg:String){
        logDebug("core",msg)
    }

    fun verbose(msg:String){
    }
}
