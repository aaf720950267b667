/*
 * Wraps runtime permission checks against the application context, and picks a localized
 * permission description that matches the current display scale.
 */
package com.vivo.remoteassistant.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.vivo.remoteassistant.MainApplication

object PermissionUtil {
    fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            MainApplication.appContext,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Stops at the first permission that is not granted. Called with no arguments, it returns
     * true.
     */
    fun hasAllPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (!hasPermission(permission)) {
                return false
            }
        }
        return true
    }

    /**
     * Tests the scale against max, then mid, then min, and falls back to a fourth string when none
     * of them match. Each string is formatted with permission as its argument.
     */
    fun getPermissionDescription(context: Context, permission: String): String {
        val mScale = DisplayScaleUtil.displayScale
        val str =
            if (DisplayScaleUtil.isScaleMax(mScale)) {
                context.getString(2131689634, permission)
            } else if (DisplayScaleUtil.isScaleMid(mScale)) {
                context.getString(2131689636, permission)
            } else if (DisplayScaleUtil.isScaleMin(mScale)) {
                context.getString(2131689637, permission)
            } else {
                context.getString(2131689635, permission)
            }
        return str
    }

    fun hasPhoneStatePermission(): Boolean {
        return hasPermission(Manifest.permission.READ_PHONE_STATE)
    }
}
