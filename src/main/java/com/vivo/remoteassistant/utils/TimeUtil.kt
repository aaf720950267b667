/*
 * Formats millisecond durations as zero-padded minutes and seconds, and today's date as
 * yyyy-MM-dd.
 */
package com.vivo.remoteassistant.utils

import android.content.Context
import java.text.SimpleDateFormat

object TimeUtil {
    @JvmStatic
    fun formatDuration(duration: Long): String {
        // Minutes are not wrapped at 60, so 3,725,000 ms gives 62:05.
        return String.format("%02d:%02d", duration / 60000, duration / 1000 % 60)
    }

    fun formatDurationText(context: Context, duration: Long): String {
        val time = formatDuration(duration).split(":")
        return context.getString(2131689704, time[0], time[1])
    }

    val currentDate: String
        get() = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
}
