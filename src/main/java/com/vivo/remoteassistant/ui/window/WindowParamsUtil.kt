package com.vivo.remoteassistant.ui.window

import android.view.WindowManager

object WindowParamsUtil {
    /** How the window lays out around a display cutout (1: into the short edges), from API 28. */
    fun setDisplayMode(params: WindowManager.LayoutParams, mode: Int) {
        params.layoutInDisplayCutoutMode = mode
    }
}
