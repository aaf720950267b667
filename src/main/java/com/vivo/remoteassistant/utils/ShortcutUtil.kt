package com.vivo.remoteassistant.utils

import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import com.vivo.remoteassistant.utils.LogUtil.logInfo

/**
 * ShortcutUtil stores some methods used for operating shortcuts.
 */
object ShortcutUtil {

    /**
     * Requests pinning a shortcut unless one with the same id is already pinned.
     *
     * @param context app context
     * @param shortcutId id of the shortcut to pin
     * @param shortcutInfo builds the shortcut from a builder created for [shortcutId]
     */
    @JvmStatic
    fun addShortcut(
        context: Context,
        shortcutId: String,
        shortcutInfo: (ShortcutInfo.Builder) -> ShortcutInfo
    ) {
        // Returning early keeps the system from showing a second pin prompt for an id that is
        // already on the launcher.
        if (isShortcutPinned(context, shortcutId)) {
            logInfo(TAG, "shortcut already created")
            return
        }
        logInfo(TAG, "addShortcut run")
        val shortcutManager = context.getSystemService(ShortcutManager::class.java) ?: return
        // When pinning is unsupported nothing happens, and the builder lambda is never called.
        if (shortcutManager.isRequestPinShortcutSupported) {
            // A null callback means no result comes back, so the success log only marks that the
            // request was sent. The user may still decline.
            shortcutManager.requestPinShortcut(shortcutInfo(ShortcutInfo.Builder(context, shortcutId)), null)
            logInfo(TAG, "addShortcut success")
        }
    }

    @JvmStatic
    fun isShortcutPinned(context: Context, shortcutId: String): Boolean {
        // Without the shortcut service, every id counts as not pinned.
        val shortcutManager = context.getSystemService(ShortcutManager::class.java) ?: return false
        val pinnedShortcuts = shortcutManager.pinnedShortcuts
        for (shortcut in pinnedShortcuts) {
            // The id match is case-sensitive.
            if (shortcutId.equals(shortcut.id, ignoreCase = false)) {
                return true
            }
        }
        return false
    }

    private const val TAG = "ShortcutUtil"
}
