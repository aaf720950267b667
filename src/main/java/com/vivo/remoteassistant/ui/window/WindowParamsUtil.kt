package com.vivo.remoteassistant.ui.window

import android.view.WindowManager

object WindowParamsUtil {
    /** How the window lays out around a display cutout (1: into the short edges). */
    fun setDisplayMode(layoutParams: WindowManager.LayoutParams, mode: Int) {
        layoutParams.layoutInDisplayCutoutMode = mode
    }
}
