/*
 * Starts the app the way the launcher does on a phone that is online and validated. MainActivity
 * is built from the package's launch intent. The first activity it starts is then built with that
 * same intent. The test prints the server address, the landing screen and whether MainActivity
 * finished. Then it prints the visible view tree, and any dialog still showing on top.
 */
package com.vivo.remoteassistant

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vivo.remoteassistant.core.network.NetworkService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Not part of the suite (its name matches no test pattern): starts the app on a phone that is
 * online, as the launcher does, and prints the screen it lands on. README tells the command.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // VALIDATED is added alongside INTERNET so the network looks fully usable, not just
        // connected.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Null when MainActivity starts nothing, which then fails at component!! on the next line.
        val next = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val page = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        // When server() returns null, the line names the assist.server property instead.
        println("Assist server: ${NetworkService.server() ?: "none set (assist.server)"}")
        println("Screen: ${page.javaClass.name} (from ${main.javaClass.simpleName}, which finished: ${main.isFinishing})")
        dump(page.window.decorView, "  ")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("Dialog on top:")
            dump(it.window!!.decorView, "  ")
        }
    }

    /**
     * Prints each shown view that has a resource name or non-empty text, then recurses into
     * children two spaces deeper. A view that is not shown is skipped along with its whole
     * subtree. Only ids above zero are looked up, and ids with no entry name print without a name.
     */
    private fun dump(v: View, indent: String) {
        if (!v.isShown) return
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) println(indent + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }
}
