package com.vivo.remoteassistant.awake.push

import java.io.Serializable
import java.util.HashMap
import t0.c_2

/**
 * Every field is optional, so an instance with nothing set is valid. Java serialization succeeds
 * only if intentExtra's values are themselves serializable.
 */
data class PushIntentInfo(
    @field:c_2(value = "key") val key: String? = null,
    @field:c_2(value = "packageName") val packageName: String? = null,
    @field:c_2(value = "activityName") val activityName: String? = null,
    @field:c_2(value = "action") val action: String? = null,
    @field:c_2(value = "uri") val uri: String? = null,
    @field:c_2(value = "intent_extra") val intentExtra: HashMap<String, Any>? = null,
    @field:c_2(value = "descr") val descr: HashMap<String, String>? = null
) : Serializable
