package com.vivo.remoteassistant.utils

import android.content.Context
import java.text.SimpleDateFormat

object TimeUtil {
    @JvmStatic
    fun formatDuration(duration: Long): String {
        // The duration is taken as milliseconds. For example, 65,000 gives "01:05".
        return SimpleDateFormat("mm:ss").format(duration)
    }

    fun formatDurationText(context: Context, duration: Long): String {
        val time = SimpleDateFormat("mm:ss").format(duration).split(":")
        // The string resource gets minutes first, then seconds.
        return context.getString(2131689704, time[0], time[1])
    }

    val currentDate: String
        get() = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
}
