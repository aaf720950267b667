/*
 * Describes an intent target carried by a push, with a key, package, activity, action, uri and two
 * maps.
 */
package com.vivo.remoteassistant.awake.push

import java.io.Serializable
import java.util.HashMap
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so any subset may be present; intentExtra has Any
 * values, so Gson gives a JSON 3 as 3.0.
 */
data class PushIntentInfo(
    @field:SerializedName(value = "key") val key: String? = null,
    @field:SerializedName(value = "packageName") val packageName: String? = null,
    @field:SerializedName(value = "activityName") val activityName: String? = null,
    @field:SerializedName(value = "action") val action: String? = null,
    @field:SerializedName(value = "uri") val uri: String? = null,
    @field:SerializedName(value = "intent_extra") val intentExtra: HashMap<String, Any>? = null,
    @field:SerializedName(value = "descr") val descr: HashMap<String, String>? = null
) : Serializable
