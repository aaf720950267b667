/*
 * Holds one integer, which Gson reads from and writes to the JSON key "range".
 */
package com.vivo.remoteassistant.cloud

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class CloudBackupBean(
    @field:SerializedName("range") val range: Int
) : Serializable
