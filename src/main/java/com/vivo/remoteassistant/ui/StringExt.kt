/*
 * Returns just the first character, uppercased when it is a letter; the input must be non-empty.
 */
package com.vivo.remoteassistant.ui

internal fun String.capitalizeFirst() =
    if (Character.isLetter(this[0])) {
        this[0].uppercaseChar().toString()
    } else {
        this[0].toString()
    }
