/*
 * Exposes the night-mode state of an Activity by delegating to NightModeCompatTarget.isDarkMode.
 */
package com.vivo.remoteassistant.ui

import android.app.Activity
import com.vivo.remoteassistant.ui.utils.NightModeCompatTarget

internal val Activity.available: Boolean
    get() {
        return NightModeCompatTarget.isDarkMode(this)
    }
