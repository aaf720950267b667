package com.vivo.remoteassistant.awake.push

import java.io.Serializable
import t0.c_2

/**
 * The type defaults to 1, which the handler builds as a code invite; only 2 selects the account
 * invite. Every other field is required and non-null.
 */
data class PushInfo(
    @field:c_2("assistType") val type: Int = 1,
    @field:c_2("activeCode") val connectionCode: String,
    @field:c_2("beAssistedPhone") val inviteePhoneNumber: String,
    @field:c_2("beAssistedOpenId") val inviteeOpenId: String,
    @field:c_2("assistPhone") val inviterPhoneNumber: String,
    @field:c_2("assistedNickName") val inviterNickName: String,
    @field:c_2("assistedAccount") val inviterAccount: String,
    @field:c_2("assistedAvatar") val inviterAvatar: String,
    @field:c_2("relation") val relation: String,
    @field:c_2(value = "extraKey") val extraKey: String,
) : Serializable
