/*
 * Sets up process-wide state when the application starts. Every process stores the instance behind
 * applicationInstance and appContext and hands the RTC layer its context. Only the process whose
 * name equals the package then registers callbacks and starts the SDKs, and it holds back update,
 * DNS, event tracking, the core manager and push until privacy is agreed. Configuration changes
 * update the font scale, and onTerminate shuts the RTC layer down.
 */
package com.vivo.remoteassistant

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import app.backup.BackupHandlerImpl
import app.webrtc.AppGlobals
import app.welmetia.WelmeTiaManager
import app.eventreport.EventReportCallback
import app.ixvanex.IxvaNexUtils
import push.PushSettings
import push.PushManager
import com.bbk.account.base.BBKAccountManager
import com.bbk.cloud.backupsdk.open.BBKCloudBackupSDK
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.core.network.DnsManager
import com.vivo.remoteassistant.ui.utils.FontUtils
import com.vivo.remoteassistant.utils.BlurUtil
import com.vivo.remoteassistant.utils.DeviceInfoManager
import com.vivo.remoteassistant.utils.DeviceUtil
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.PrivacyUtils
import com.vivo.tipshelper.TipsHelperSdk
import app.datareport.EventTracker
import update.UpdateManager
import rtc.RtcManager
import rtc.report.MainThreadReportListener
import vmcs.AppEnv

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        sApplication = this
        // The RTC layer's process-wide context, which the stores read before the RTC layer starts.
        AppGlobals.context = applicationContext

        // Other processes of the app skip the whole block below, so none of those SDKs are
        // initialised there.
        val processName = DeviceUtil.getProcessName()

        LogUtil.logDebug(TAG, " onCreate processName is $processName")
        if ("com.vivo.remoteassistant" == processName) {
            WelmeTiaManager.register(this)

            DeviceInfoManager.registerStateCallback(this)

            // Only init SDKs when privacy agreed
            val privacyAgreed = PrivacyUtils.isPrivacyAgreed()
            LogUtil.logDebug(TAG, "is privacy agreed: $privacyAgreed")
            // Checked only at process start; when privacy is not yet agreed, these stay
            // uninitialised for the rest of this process.
            if (privacyAgreed) {
                UpdateManager.init(this)
                DnsManager.initialize()
                EventTracker.init(this)
                RemoteAssistantManager.initialize(this)
                val options = PushSettings.Builder()
                    .agreePrivacyStatement(true)
                    .build()
                PushManager.getInstance(this).initialize(options)
                // turnOnPush is called after initialize on the same instance, and its result code
                // goes to onPushTurnedOn.
                PushManager.getInstance(this).turnOnPush { result -> onPushTurnedOn(result) }
            }

            // Vivo cast utils
            try {
                // This init and the tips one are each wrapped on their own, so a failure is logged
                // without stopping the rest of the setup. The inits after them are not wrapped, so
                // their exceptions escape onCreate.
                IxvaNexUtils.init(this)
            } catch (e: Exception) {
                LogUtil.logError(TAG, "vivo cast sdk init failed: ${e.message}", e)
            }
            // Tips helper
            try {
                TipsHelperSdk.getInstance().init(this)
            } catch (e: Exception) {
                LogUtil.logError(TAG, "tip sdk init failed: ${e.message}", e)
            }
            // Account manager
            BBKAccountManager.getInstance().init(this)
            // VMCS
            AppEnv.getInstance().init(this, 167, "YOUR_VMCS_APP_KEY") { code, result -> onVmcsInit(code, result) }
            // Cloud backup
            LogUtil.logDebug(TAG, "BBKCloudBackupSDK register")
            val backupHandler = BackupHandlerImpl(this)
            BBKCloudBackupSDK.getInstance().registerDataHandler(backupHandler)
            // Event report
            MainThreadReportListener.getInstance().setDelegate(EventReportCallback())
            // Blur
            BlurUtil.enableGlobalBlur(this)
        }

        // This sits outside the process check, so every process logs it.
        LogUtil.logInfo(TAG, "versionName: 2.5.1.1, versionCode: 2050101, commit: 182bd71e")
    }

    /**
     * The platform calls onTerminate only in emulated environments, not on production devices, so
     * the RTC shutdown here cannot be relied on.
     */
    override fun onTerminate() {
        super.onTerminate()
        LogUtil.logDebug(TAG, "onTerminate.")
        RtcManager.deInit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        FontUtils.updateFontScale(newConfig)
    }

    companion object {
        /**
         * Set first thing in onCreate; reading either accessor before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var sApplication: MainApplication

        @JvmStatic
        val applicationInstance: MainApplication get() = sApplication

        @JvmStatic
        val appContext: Context get() = sApplication.applicationContext

        private fun onPushTurnedOn(code: Int) {
            // Only 0 counts as success; any other code is logged as the failure value.
            if (code == 0) {
                LogUtil.logDebug(TAG, "turnOnPush success")
            } else {
                LogUtil.logDebug(TAG, "turnOnPush fail: $code")
            }
        }

        private fun onVmcsInit(code: Int, result: String?) {
            LogUtil.logInfo(TAG, "vmcs init, code: $code, result: $result")
        }

        private const val TAG = "MainApplication"
    }
}
