/*
 * Reports the integer value of a system screen-recording setting to a listener each time a change
 * notification arrives. A missing setting is read as 0. Any exception from the read or from the
 * listener is logged instead of thrown. With a null handler, onChange runs on whichever thread
 * delivers the notification.
 */
package app.screenrecord

import android.content.Context
import android.database.ContentObserver
import android.provider.Settings
import com.vivo.remoteassistant.utils.LogUtil

class ScreenRecordingObserver(private val mContext: Context, private val mListener: (Int) -> Unit) : ContentObserver(null) {
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        try {
            val settingVal = Settings.System.getInt(mContext.contentResolver, "vivo_screen_record_switch_setting", 0)
            // The listener runs before the debug log, so if it throws, the log line is skipped and
            // the catch block logs the error.
            mListener(settingVal)
            LogUtil.logDebug(TAG, "onChange settingVal $settingVal")
        } catch (e: Exception) {
            LogUtil.logError(TAG, "onChange exception ${e.message}")
        }
    }

    companion object {
        const val TAG = "ScreenRecordingObserver"
    }
}
