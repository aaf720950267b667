/*
 * Sets up the tracker SDK and builds the events that ErrorReporter sends. init must run before any
 * event is reported. It registers an identifier provider and turns tracking off if consent has not
 * yet been given. A builder collects string parameters into a map that is created on the first
 * put. report then checks consent, turns tracking back on if needed, and hands off to the
 * subclass's sendEvent.
 */
package app.datareport

import android.app.Application
import androidx.annotation.CallSuper
import com.vivo.identifier.IdentifierManager
import com.vivo.remoteassistant.MainApplication
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.PrivacyUtils
import com.vivo.vcode.Tracker
import com.vivo.vcode.TrackerConfig
import com.vivo.vcode.bean.SingleEvent
import com.vivo.vcodeimpl.identifier.IIdentifier

/**
 * 埋点处理
 */
object EventTracker {
    @JvmStatic
    fun init(application: Application) {
        // The identifier provider returns null for every identifier except the VAID, which it
        // reads on each call from the application context.
        TrackerConfig.init(application, false, object : IIdentifier {
            override fun getGuid(): String? {
                return null
            }

            override fun getEmmcid(): String? {
                return null
            }

            override fun getGaid(): String? {
                return null
            }

            override fun getOaid(): String? {
                return null
            }

            override fun getSN(): String? {
                return null
            }

            override fun getDid(): String? {
                return null
            }

            override fun getVaid(): String {
                return IdentifierManager.getVAID(MainApplication.appContext)
            }

            override fun getAaid(): String? {
                return null
            }

            override fun getAsid(): String? {
                return null
            }
        })
        // Tracking stays off until consent is given. report turns it back on later once consent
        // exists.
        if (!PrivacyUtils.isPrivacyAgreed()) {
            TrackerConfig.setTrackerEnable(false)
        }
    }

    @JvmStatic
    fun newSingleEvent(eventId: String): SingleEventBuilder = SingleEventBuilder(eventId)

    abstract class EventBuilder(val eventId: String) {
        // This value is read only when the first parameter creates the map. setInitialCapacity
        // therefore matters only if it is called before the first put.
        protected var initialCapacity = 5
        // The map stays null until the first put. Events built with no parameters send null.
        var params: MutableMap<String, String>? = null
            private set

        fun setInitialCapacity(initialCapacity: Int): EventBuilder {
            this.initialCapacity = initialCapacity
            return this
        }

        fun putInt(key: String, value: Int): EventBuilder {
            return putString(key, value.toString())
        }

        fun putLong(key: String, value: Long): EventBuilder {
            return putString(key, value.toString())
        }

        fun putString(key: String, value: String): EventBuilder {
            val eventParams = params ?: kotlin.collections.HashMap(initialCapacity)
            eventParams[key] = value
            params = eventParams
            return this
        }

        @CallSuper
        fun report() {
            // Without consent the event is silently dropped and sendEvent never runs.
            if (!PrivacyUtils.isPrivacyAgreed()) {
                return
            }
            // Handles the case where init disabled tracking and consent was granted afterwards.
            if (!TrackerConfig.isTrackerEnabled()) {
                TrackerConfig.setTrackerEnable(true)
            }
            sendEvent()
        }

        abstract fun sendEvent()
    }

    class SingleEventBuilder(eventId: String) : EventBuilder(eventId) {
        override fun sendEvent() {
            try {
                // The timestamp is taken at send time. Any exception from the SDK is logged and
                // swallowed, so a failed report never reaches the caller.
                Tracker.onSingleEvent(SingleEvent(eventId, System.currentTimeMillis(), 1, params))
            } catch (e: Exception) {
                LogUtil.logWarning("DataReport", "SingleEventBuilder report error: ${e.message}")
            }
        }
    }
}
