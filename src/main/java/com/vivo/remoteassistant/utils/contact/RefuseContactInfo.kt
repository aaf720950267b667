/*
 * Plain record pairing a number with a count and a day string.
 */
package com.vivo.remoteassistant.utils.contact

data class RefuseContactInfo(
    var count: Int,
    val number: String,
    var day: String
)
