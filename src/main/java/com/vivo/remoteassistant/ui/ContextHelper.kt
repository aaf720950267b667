/*
 * Context helpers for locale checks, overlay window contexts and launch intents built from push
 * data. buildPushIntent picks a target from the push info and checks that some activity resolves
 * it before copying extras through putExtraValue.
 */
package com.vivo.remoteassistant.ui

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Parcelable
import android.view.Display
import android.view.WindowManager
import com.vivo.remoteassistant.awake.push.PushIntentInfo
import com.vivo.remoteassistant.utils.LogUtil
import java.io.Serializable
import java.util.Locale

internal val Context.isChineseLocale: Boolean
    get() {
        val locale: Locale = resources.configuration.locale
        val lang = locale.language
        // Any Chinese region, such as zh-CN or zh-TW, reports the language zh and matches.
        return lang.startsWith("zh")
    }

internal fun Context.createWindowContext(): Context {
    val display: Display? =
        (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
            .getDisplay(Display.DEFAULT_DISPLAY)
    // The method is called by reflection with the default display and the overlay window type; if
    // the call throws, the error is logged and the original context is returned instead.
    try {
        return org.joor.Reflect.on(this)
            .call(
                "createWindowContext", display,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                null,
            )
            .get<Context>()
    } catch (e: Exception) {
        LogUtil.logError("ContextExt", "createWindowContext failed: ", e)
    }
    return this
}

private fun Intent.putExtraValue(key: String, value: Any?) {
    // Values of any other type, and null, are silently dropped.
    when (value) {
        is String -> this.putExtra(key, value)
        is Int -> this.putExtra(key, value)
        is Boolean -> this.putExtra(key, value)
        is Parcelable -> this.putExtra(key, value)
        is Serializable -> this.putExtra(key, value)
    }
}

internal fun Context.buildPushIntent(data: PushIntentInfo): Intent? {
    val intent = Intent()
    intent.setPackage(data.packageName)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // A uri wins over an action, and an action wins over an activity name; a uri without an action
    // defaults to ACTION_VIEW, and with none of the three no intent is built.
    if (!data.uri.isNullOrEmpty()) {
        intent.data = Uri.parse(data.uri)
        intent.action = data.action ?: Intent.ACTION_VIEW
    } else if (!data.action.isNullOrEmpty()) {
        intent.action = data.action
    } else if (!data.activityName.isNullOrEmpty()) {
        intent.setClassName(data.packageName!!, data.activityName)
    } else {
        return null
    }
    try {
        @Suppress("DEPRECATION")
        if (packageManager.queryIntentActivities(intent, 0).isNotEmpty()) {
            data.intentExtra?.forEach { (key, value) ->
                intent.putExtraValue(key, value)
            }
            return intent
        }
    } catch (e: Exception) {
        // Resolution failures are treated as "no intent".
    }
    return null
}
