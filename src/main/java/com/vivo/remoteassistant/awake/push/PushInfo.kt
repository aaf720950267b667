/*
 * Holds the fields of an assist push message, which Gson maps from JSON; it is Serializable so it
 * can be handed on whole to PushAwakeHandler.
 */
package com.vivo.remoteassistant.awake.push

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * JSON names differ from property names: assistPhone fills inviterPhoneNumber, beAssistedPhone
 * fills inviteePhoneNumber, and assistType fills type, which defaults to 1 when the constructor is
 * called directly.
 */
data class PushInfo(
    @field:SerializedName("assistType") val type: Int = 1,
    @field:SerializedName("activeCode") val connectionCode: String,
    @field:SerializedName("beAssistedPhone") val inviteePhoneNumber: String,
    @field:SerializedName("beAssistedOpenId") val inviteeOpenId: String,
    @field:SerializedName("assistPhone") val inviterPhoneNumber: String,
    @field:SerializedName("assistedNickName") val inviterNickName: String,
    @field:SerializedName("assistedAccount") val inviterAccount: String,
    @field:SerializedName("assistedAvatar") val inviterAvatar: String,
    @field:SerializedName("relation") val relation: String,
    @field:SerializedName(value = "extraKey") val extraKey: String,
) : Serializable
