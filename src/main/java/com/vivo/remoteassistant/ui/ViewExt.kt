/*
 * View helpers: ScrollView edge and spring effects are turned on by reflection, and any failure is
 * ignored; button text is set on either a Button or a VButton.
 */
package com.vivo.remoteassistant.ui

import android.view.View
import android.widget.Button
import android.widget.ScrollView
import com.torviria.widget.button.VButton

internal fun ScrollView.enableEdgeEffect() {
    try {
        org.joor.Reflect.on(this).call("setEdgeEffect", true)
    } catch (e: Exception) {
        // Best effort; failures are ignored.
    }
}

internal fun ScrollView.enableSpringEffect() {
    try {
        org.joor.Reflect.on(this).call("setSpringEffect", true)
    } catch (e: Exception) {
        // Best effort; failures are ignored.
    }
}

internal fun View.setButtonText(buttonStr: String) {
    // Any other view type is left unchanged.
    when (this) {
        is Button -> {
            this.text = buttonStr
        }
        is VButton -> {
            this.setText(buttonStr)
        }
    }
}
