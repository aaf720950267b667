/*
 * Checks that ErrorReporter's events reach Tracker.KEPT only once privacy consent is recorded.
 */
package app.datareport

import android.app.Application
import app.webrtc.AppGlobals
import com.vivo.remoteassistant.utils.PrivacyUtils
import com.vivo.vcode.Tracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Reporting keeps no event before privacy consent and keeps one after it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyGateTest {
    @Test
    fun eventsAreKeptOnlyAfterConsent() {
        AppGlobals.context = RuntimeEnvironment.getApplication()
        EventTracker.init(RuntimeEnvironment.getApplication())
        PrivacyUtils.setPrivacyAgreed(false) // consent and events may be left by an earlier test class
        // Tracker.KEPT can hold events from other tests, so only events whose error_desc ends in
        // "consent" are counted. Both reports here match, so the filter would also catch the first
        // one had it been kept.
        val kept = { Tracker.KEPT.filter { it.params?.get("error_desc").toString().endsWith("consent") } }
        ErrorReporter.reportError(60019, "before consent")
        assertEquals(0, kept().size)
        PrivacyUtils.setPrivacyAgreed(true)
        ErrorReporter.reportError(60020, "after consent")
        // Exactly one matching event is kept, under event id A676|10017.
        assertEquals(listOf("A676|10017"), kept().map { it.eventId })
        assertEquals("after consent", kept()[0].params!!["error_desc"])
    }
}
