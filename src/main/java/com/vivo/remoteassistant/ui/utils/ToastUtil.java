/*
 * Shows toasts through the application context, including a variant that drops repeats of the same
 * key inside a time window.
 */
package com.vivo.remoteassistant.ui.utils;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.vivo.remoteassistant.MainApplication;
import com.vivo.remoteassistant.utils.ClickGuard;
import com.vivo.remoteassistant.utils.LogUtil;

public class ToastUtil {
    public static void showResString(@StringRes int stringId){
        // The string id is resolved first, and the resulting text is shown as a short toast.
        Toast.makeText(MainApplication.getAppContext(), MainApplication.getAppContext().getString(stringId), Toast.LENGTH_SHORT).show();
    }
    public static void showShort(final String toastMessage) {
        Toast.makeText(MainApplication.getAppContext(), toastMessage, Toast.LENGTH_SHORT).show();
    }
    public static void showLong(final String toastMessage) {
        Toast.makeText(MainApplication.getAppContext(), toastMessage, Toast.LENGTH_LONG).show();
    }
    /**
     * Seconds become milliseconds (3 becomes 3000) before ClickGuard is asked. When it refuses the
     * key, the toast is dropped and only a debug line is logged.
     */
    public static void showThrottled(final String toastMessage, final String key, final int throttle_freq_second){
        int block_timeMills = throttle_freq_second*1000;
        if (ClickGuard.getInstance().isAllowed(key,block_timeMills)) {
            showLong(toastMessage);
        }else {
            LogUtil.logDebug("ToastUtil", "drop long tips:" + key);
        }
    }
}
