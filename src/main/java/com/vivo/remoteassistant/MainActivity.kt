/*
 * Launcher entry that forwards to FrontPageActivity in a new task, carrying over is_from_launcher
 * (false when absent). It then reports how the app was started and closes itself.
 */
package com.vivo.remoteassistant

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vivo.remoteassistant.ui.utils.AnimUtil
import com.vivo.remoteassistant.utils.LogUtil
import app.datareport.ErrorReporter

/**
 * Main Launcher Activity
 */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val frontPageIntent = Intent(this, FrontPageActivity::class.java)
            frontPageIntent.putExtra("is_from_launcher", intent.getBooleanExtra("is_from_launcher", false))
            frontPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(frontPageIntent)
            AnimUtil.applyOpenTransition(this)

            // Report how the app was launched
            routeByAction()
        } catch (e: Exception) {
            LogUtil.logError("MainActivity", "onCreate failed: ${e.message}", e)
        }
        // finish sits outside the try, so this activity closes even when starting the front page
        // or reporting fails.
        finish()
    }

    /**
     * Maps the intent action to a start code. SETTING_SEARCH gives 3 when come_from is
     * globalsearch, 5 when it is the account package, and 4 otherwise, including when extras are
     * missing. LAUNCHER gives 2, and any other or null action gives 1.
     */
    fun routeByAction() {
        val action = intent.action
        when {
            action == "com.vivo.remoteassistant.SETTING_SEARCH" -> {
                val extras = intent.extras
                val cameFrom = extras?.getString("come_from")
                when {
                    cameFrom == "globalsearch" -> ErrorReporter.reportServiceStart(3)
                    cameFrom == "com.bbk.account" -> ErrorReporter.reportServiceStart(5)
                    else -> ErrorReporter.reportServiceStart(4)
                }
            }
            action == "com.vivo.remoteassistant.LAUNCHER" -> ErrorReporter.reportServiceStart(2)
            else -> ErrorReporter.reportServiceStart(1)
        }
    }
}
