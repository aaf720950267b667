/*
 * Dialog helpers that branch on AlertDialog versus ViewDialog; any other dialog type gets no
 * effect, or null from getButton.
 */
package com.vivo.remoteassistant.ui

import android.app.AlertDialog
import android.app.Dialog
import android.view.View

internal fun Dialog.disableWindowSlide() {
    when (this) {
        is AlertDialog -> {
            // setWindowSlide is found by reflection on AlertDialog, so if the method is absent,
            // the call throws and the catch ignores the failure.
            try {
                org.joor.Reflect.on(this).call("setWindowSlide", false)
            } catch (e: Exception) {
                // Best effort; failures are ignored.
            }
        }
        is com.torviria.widget.dialog.ViewDialog -> this.setWindowSlide(false)
    }
}

internal fun Dialog.getButton(btnType: Int): View? {
    return when (this) {
        is AlertDialog -> this.getButton(btnType)
        is com.torviria.widget.dialog.ViewDialog -> this.getButton(btnType)
        else -> null
    }
}

internal fun Dialog.setMessage(message: String) {
    when (this) {
        is AlertDialog -> this.setMessage(message)
        is com.torviria.widget.dialog.ViewDialog -> this.setMessage(message)
    }
}
