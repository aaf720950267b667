package com.vivo.remoteassistant.utils

import android.content.res.Resources
import android.util.DisplayMetrics

/** The display size the user picked, as the ratio of the current density to the device's own. */
object DisplayScaleUtil {
    val displayScale: Float
        get() = Resources.getSystem().displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEVICE_STABLE

    fun isScaleMax(scale: Float) = scale >= 1.3f

    fun isScaleMid(scale: Float) = scale >= 1.1f

    fun isScaleMin(scale: Float) = scale < 0.95f

    /** The user picked a display size other than the device's own. */
    fun isDeviceScaled() = displayScale != 1f
}
