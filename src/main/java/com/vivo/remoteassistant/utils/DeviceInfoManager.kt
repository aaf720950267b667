/*
 * Reports what kind of device this is from a lazily read device type string, and on the flip type
 * also tracks the fold state. registerStateCallback hooks a callback into the platform
 * DeviceStateManager. Each state change stores the new state identifier in foldState and passes
 * the old and new values to every registered FoldStateListener. isFlipFolded reads that stored
 * value, so it stays false until the callback has been registered and has fired at least once. On
 * non-flip devices, listener and callback registration do nothing and fold queries return false.
 */
package com.vivo.remoteassistant.utils

import android.content.Context
import android.content.res.Configuration
import android.hardware.devicestate.DeviceState
import android.hardware.devicestate.DeviceStateManager
import compat.DeviceTypeCompat
import org.joor.Reflect

object DeviceInfoManager {
    private const val TAG = "DeviceInfoManager"
    private const val VALUE_FLIP = "flip"
    private const val VALUE_FOLDABLE = "foldable"
    /**
     * Last device state identifier seen. It is -1 until the first callback, and isFlipFolded never
     * treats -1 as folded.
     */
    private var foldState:Int = -1
    private val listeners: MutableList<FoldStateListener> = mutableListOf()
    /**
     * Runs on the main executor passed at registration, so listeners are notified on the main
     * thread.
     */
    private val stateCallback: DeviceStateManager.DeviceStateCallback =
        object : DeviceStateManager.DeviceStateCallback {
            override fun onDeviceStateChanged(state: DeviceState) {
                onStateChanged(state.identifier)
                onFoldStatusChanged(state.identifier)
            }

            // foldState is updated before listeners run, so a listener that calls isFlipFolded
            // already sees the new state. The first call passes -1 as oldState.
            fun onFoldStatusChanged(state:Int) {
                val oldDeviceState = foldState
                LogUtil.logDebug(TAG, "onFoldStatusChanged: $state, oldState: $oldDeviceState")
                foldState = state
                listeners.forEach {
                    it.onFoldChanged(oldDeviceState, state)
                }
            }

            fun onStateChanged(state:Int) {
                LogUtil.logDebug(TAG, "onStateChanged: $state")
            }
        }
    /**
     * Read once on first use and cached for the life of the process.
     */
    private val mDeviceType: String by lazy {
        DeviceTypeCompat.getDeviceType()
    }

    /**
     * 获取设备类型
     */
    fun getDeviceType(): String {
        return mDeviceType
    }

    /**
     * True only for the "foldable" type, not "flip", and only while the configuration reports a
     * large screen layout.
     */
    fun isFoldableLargeScreen(context: Context): Boolean {
        if (!isFoldableDevice()) {
            return false
        }
        return context.resources.configuration
                .isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
    }

    /**
     * 判断当前设备是否为非flip折叠屏设备，仅用于特殊情况判断。
     */
    fun isFoldableDevice(): Boolean {
        return VALUE_FOLDABLE == getDeviceType()
    }

    /**
     * 判断当前设备是否为flip设备
     */
    fun isFlipDevice(): Boolean {
        return VALUE_FLIP == getDeviceType()
    }

    /**
     * Treats state identifier 0 as folded. Returns false on non-flip devices and before any state
     * has been received.
     */
    fun isFlipFolded(): Boolean {
        if (!isFlipDevice()) {
            return false
        }
        return foldState == 0
    }

    /**
     * flip 设备需要获取折叠屏状态
     */
    fun registerStateCallback(context: Context) {
        if (!isFlipDevice()) {
            return
        }
        // registerCallback is invoked reflectively. Any failure is logged and swallowed, which
        // leaves foldState at -1.
        try {
            Reflect.on(
                context.getSystemService(DeviceStateManager::class.java)
            ).call("registerCallback", context.mainExecutor, stateCallback)
        } catch (e: Exception) {
            LogUtil.logError(TAG, "registerCallback failed: ", e)
        }
    }

    /**
     * flip 设备需要获取折叠屏状态
     */
    fun addListener(listener: FoldStateListener) {
        if (!isFlipDevice()) {
            return
        }
        listeners.add(listener)
    }


    fun removeListener(listener: FoldStateListener) {
        if (!isFlipDevice()) {
            return
        }
        listeners.remove(listener)
    }

    interface FoldStateListener {
        fun onFoldChanged(oldState: Int, newState: Int)
    }
}
