/*
 * Holds the current assist session and creates a new inviter or invitee session only when none
 * exists or the current one is idle. It also relays the session's state changes and events to
 * observer methods found by reflection. Creating a session stores it as current and launches three
 * collectors on the main scope. The first clears the current session at its first idle state. The
 * second forwards every non-idle state, and the third forwards every event. Observers must be
 * registered for notifyObservers to reach them.
 */
package com.vivo.remoteassistant.core

import android.app.Application
import com.vivo.remoteassistant.core.message.Message
import com.vivo.remoteassistant.utils.LogUtil.logDebug
import com.vivo.remoteassistant.utils.LogUtil.logVerbose
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import rtc.RtcManager

object RemoteAssistantManager : CoroutineScope by MainScope() {

    private var currentSession: AssistSession? = null
    /**
     * Maps each observer object to its methods, grouped by the declared parameter class of each
     * method.
     */
    private val observers = HashMap<Any, HashMap<Class<*>, MutableList<Method>>>()
    /**
     * register accepts parameter types that are these classes or their subclasses, because it
     * checks them with isAssignableFrom.
     */
    private val observableTypes = listOf<Class<*>>(Message::class.java,ConnectionState::class.java)

    /**
     * Returns null while another session is active; otherwise the new session replaces the current
     * one.
     */
    fun createInviteeSession(params: InviteSession): InviteeSession? {
        if (isAssisting()) {
            CoreLogger.notice("There is an assistance going on, intercept invite")
            return null
        }
        return InviteeSession(params).also {
            currentSession = it
            observeAssistState(it, false)
        }
    }

    fun createInviterSession(params: InviteSession): InviterSession? {
        if (isAssisting()) {
            CoreLogger.notice("There is an assistance going on, intercept invite!")
            return null
        }
        return InviterSession(params).also {
            currentSession = it
            observeAssistState(it, true)
        }
    }

    /**
     * Returns an empty string when there is no current session.
     */
    fun getCurrentSessionId(): String {
        return currentSession?.sessionId ?: ""
    }

    fun getInviteeSession(): InviteeSession? {
        return currentSession as? InviteeSession
    }

    fun getInviterSession(): InviterSession? {
        return currentSession as? InviterSession
    }

    fun initialize(application: Application) {
        RtcManager.init(application)
    }

    /**
     * A null session counts as not assisting; any state other than IdleState counts as assisting.
     */
    fun isAssisting(): Boolean {
        return currentSession?.let {
            logDebug("RemoteAssistantManager", "assist state: ${it.state}")
            it.state != ConnectionState.IdleState
        } ?: false
    }

    /**
     * Returns null, not false, when there is no current session.
     */
    fun isInviter(): Boolean? {
        return currentSession?.let {
            it is InviterSession
        }
    }

    private fun isObservableType(type: Class<*>) = observableTypes.firstOrNull {
        it.isAssignableFrom(type)
    } != null

    /**
     * Every launched collector runs on the main scope, and the first one stops after a single idle
     * state because of take(1).
     */
    private fun observeAssistState(assistantSession: AssistSession, isInviter: Boolean) {
        launch {
            assistantSession.stateFlow
                .filter {
                    it is ConnectionState.IdleState
                }
                .take(1)
                .collect {
                    CoreLogger.notice("inviter: $isInviter, session back to idle state, reset current session!")
                    currentSession = null
                }
        }

        launch {
            assistantSession.stateFlow
                .filter {
                    it !is ConnectionState.IdleState
                }
                .collect {
                    CoreLogger.verbose("assist state changed: $it")
                    notifyObservers(it)
                }
        }

        launch {
            assistantSession.eventFlow
                .collect {
                    CoreLogger.info("assist receive message: $it")
                    notifyObservers(it)
                }
        }
    }


    /**
     * Looks methods up by the value's exact runtime class, so only methods declared with that
     * exact parameter class run. Each method is invoked with its observer as the receiver.
     */
    private fun notifyObservers(message: Any) {
        observers.forEach {obs->
            obs.value[message::class.java]?.forEach {
                it.invoke(obs.key,message)
            }
        }
    }

    // Collects the observer's annotated methods that take a single observable parameter.
    fun register(observer: Any) {
        // declaredMethods includes private methods but not inherited ones, so annotated methods in
        // superclasses are not registered.
        val methods = observer::class.java.declaredMethods
        methods.forEach {
            if (it.isAnnotationPresent(MethodAnnotation::class.java)) {
                val parameterTypes = it.parameterTypes
                if (parameterTypes.size == 1 && isObservableType(parameterTypes[0])) {
                    // Creates the nested map and list on first use for each observer and parameter
                    // class.
                    var eventMethodMap: HashMap<Class<*>, MutableList<Method>>? = observers[observer]
                    if (eventMethodMap == null) {
                        eventMethodMap = HashMap()
                        observers[observer] = eventMethodMap
                    }

                    var methodList: MutableList<Method>? = eventMethodMap[parameterTypes[0]]
                    if (methodList == null) {
                        methodList = ArrayList()
                        eventMethodMap[parameterTypes[0]] = methodList
                    }
                    // Makes private annotated methods invokable through reflection.
                    if (!it.isAccessible) {
                        it.isAccessible = true
                    }
                    // Registering the same observer twice adds each method again, so each one is
                    // then invoked twice per value.
                    methodList.add(it)
                }
            }
        }
        logVerbose("RemoteAssistantManager","observers: $observers, observer: $observer")
    }

    fun unregister(observer: Any) {
        // Drops all of the observer's methods at once; the key is matched by the observer's equals
        // and hashCode.
        observers.remove(observer)
    }

}
