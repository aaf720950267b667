/*
 * Accessibility extensions: one reads from the system AccessibilityManager whether touch
 * exploration is on, and one installs a delegate so that any view reports itself to accessibility
 * services as a clickable button.
 */
package com.vivo.remoteassistant.ui

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

internal val Context.isTouchExplorationEnabled: Boolean
    get() {
        val accessibilityManager: AccessibilityManager =
            this.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return accessibilityManager.isTouchExplorationEnabled
    }

internal fun View.setButtonAccessibility() {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            // The superclass fills in the default node data first, so the clickability and Button
            // class name set below override those defaults.
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.isClickable = true
            info.className = Button::class.java.name
        }
    })
}
