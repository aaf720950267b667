package com.vivo.remoteassistant.cloud

import java.io.Serializable

import t0.c_2

/**
 * Serializable for Java serialization; the annotation sits on the backing field.
 */
data class CloudBackupBean(
    @field:c_2("range") val range: Int
) : Serializable
