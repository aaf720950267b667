/*
 * Turns user and session actions into single analytics events. Each method starts a builder from
 * EventTracker.newSingleEvent with a fixed event id, adds typed key/value parameters, and calls
 * report. Booleans are sent as 1/0 integers or as role strings. Nothing is sent unless privacy
 * consent has been given, because report checks for consent before sending. setPrivacyState
 * switches the tracker SDK on or off to match the consent value it is given.
 */
package app.datareport

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.vivo.remoteassistant.MainApplication
import com.vivo.remoteassistant.repository.PersistRepository
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.NetworkUtil
import com.vivo.remoteassistant.utils.PrivacyUtils
import com.vivo.remoteassistant.utils.TelephonyUtils
import com.vivo.vcode.TrackerConfig

object ErrorReporter {
    // Consent (1) turns tracking on; withdrawal (0) turns it off again.
    fun setPrivacyState(state: Int) = TrackerConfig.setTrackerEnable(state == 1)

    /**
     * 启动服务
     */
    fun reportServiceStart(from: Int) {
        // The capacity of 6 matches the largest parameter set here: four keys that are always
        // added plus two that depend on consent. It only sizes the map and does not limit how many
        // keys can be added.
        val builder = EventTracker.newSingleEvent("A676|10001").setInitialCapacity(6)
                .putInt("is_net", if (NetworkUtil.isNetworkAvailable(MainApplication.appContext)) 1 else 0)
                .putInt("is_privacy", if (PrivacyUtils.isPrivacyAgreed()) 1 else 0)
                .putInt("con_num", PersistRepository.getRecentContactCount())
                //点击入口
                .putInt("is_from", from)
        // The SIM count and the microphone permission are read only after consent is given.
        // Without consent the two keys are left out of the builder.
        if (PrivacyUtils.isPrivacyAgreed()) {
            builder.putInt("is_simcard", TelephonyUtils.getActiveSubCount(MainApplication.appContext))
                    .putInt("is_micr", if (ContextCompat.checkSelfPermission(MainApplication.appContext, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) 1 else 0)
        }
        builder.report()
    }

    /**
     * 服务结束
     */
    fun reportAssistEnd(endType: Int, time: Long, isAssist: Boolean) {
        // role is the string "assist" when isAssist is true and "be_assisted" otherwise. The popup
        // and voice events below use the same encoding.
        EventTracker.newSingleEvent("A676|10005").setInitialCapacity(3)
                .putLong("assist_time", time)
                .putInt("end_type", endType)
                .putString("role", if (isAssist) "assist" else "be_assisted")
                .report()
    }

    /**
     * pop_type is 1 for the second shell and 2 otherwise. is_click is passed through unchanged.
     */
    fun reportPopupClick(isAssist: Boolean, isSecondShell: Boolean, isClick: Int) {
        EventTracker.newSingleEvent("A676|10055").setInitialCapacity(3)
                .putInt("pop_type", if (isSecondShell) 1 else 2)
                .putString("role", if (isAssist) "assist" else "be_assisted")
                .putInt("is_click", isClick)
                .report()
    }

    /**
     * Uses the same pop_type and role encoding as reportPopupClick, so a show event and a click
     * event for the same popup carry matching values.
     */
    fun reportPopupShow(isAssist: Boolean, isSecondShell: Boolean) {
        EventTracker.newSingleEvent("A676|10054").setInitialCapacity(2)
                .putInt("pop_type", if (isSecondShell) 1 else 2)
                .putString("role", if (isAssist) "assist" else "be_assisted")
                .report()
    }

    /**
     * 关闭语音
     */
    fun reportShutdownVoice(isAssist: Boolean) {
        // shut_down_voice is always 1, so the event records only that voice was closed and which
        // role closed it.
        EventTracker.newSingleEvent("A676|10002").setInitialCapacity(2)
                .putInt("shut_down_voice", 1)
                .putString("role", if (isAssist) "assist" else "be_assisted")
                .report()
    }

    /**
     * 错误
     */
    fun reportError(errorCode: Int, errorDesc: String, connectionId: String = "") {
        // connection_id is always sent, even when the caller leaves out connectionId.
        EventTracker.newSingleEvent("A676|10017").setInitialCapacity(3)
                .putInt("error_code", errorCode)
                .putString("error_desc", errorDesc)
                .putString("connection_id", connectionId)
                .report()
    }

    fun reportClick(isClick: Int) {
        EventTracker.newSingleEvent("A676|10020").setInitialCapacity(1)
                .putInt("is_click", isClick)
                .report()
    }

    fun reportTypeEvent(type: Int) {
        EventTracker.newSingleEvent("A676|10051").setInitialCapacity(1)
                .putInt("type", type)
                .report()
    }

    fun reportInviteeAcceptChoice(connectState: Int, requestTime: Long, pageType: Int) {
        // The debug line is written before report, so it appears even when report drops the event
        // for lack of consent.
        LogUtil.logDebug("RemoteAssistantTracker", "reportInviteeAcceptChoice connect_state:$connectState")
        EventTracker.newSingleEvent("A676|10012").setInitialCapacity(3)
                .putInt("connect_state", connectState)
                .putLong("request_time", requestTime)
                .putInt("page_type", pageType)
                .report()
    }

    /**
     * 手机锁屏状态
     */
    fun reportLockState(isLocked: Boolean, connectType: Int, pageType: Int) {
        // The lock flag is inverted: a locked screen is sent as 0 and an unlocked screen as 1.
        EventTracker.newSingleEvent("A676|10011").setInitialCapacity(3)
                .putInt("is_Lock", if (isLocked) 0 else 1)
                .putInt("con_type", connectType)
                .putInt("page_type", pageType)
                .report()
    }

    fun reportSwitch(sw: Int) {
        EventTracker.newSingleEvent("A676|10026").setInitialCapacity(1)
                .putInt("sw", sw)
                .report()
    }

    fun reportAlertClick(isClick: Int) {
        EventTracker.newSingleEvent("A676|10058").setInitialCapacity(1)
                .putInt("is_click", isClick)
                .report()
    }

    /**
     * 指定事件 不需要其他参数
     */
    fun reportNotificationClick(eventId: String) {
        LogUtil.logDebug("RemoteAssistantTracker", "reportNotificationClick $eventId")
        // No parameters are added, so the builder's params map stays null and null is passed on as
        // the event's parameters.
        EventTracker.newSingleEvent(eventId).report()
    }

    /**
     * 指定事件 不需要其他参数
     */
    fun reportEvent(eventId: String) {
        EventTracker.newSingleEvent(eventId).report()
    }

    fun reportClickState(clickState: Int) {
        EventTracker.newSingleEvent("A676|10023").setInitialCapacity(1)
                .putInt("click_st", clickState)
                .report()
    }

    /**
     * 按通道位取类型：第1位为1，否则第2位为2，其余为3
     * */
    fun reportChannelType(mChanel: Int) {
        // Bit 0 is tested before bit 1. For example, 3 gives 1, 2 gives 2, and 4 or 0 gives 3.
        val type = when {
            (mChanel and 1) != 0 -> 1
            (mChanel and 2) != 0 -> 2
            else -> 3
        }
        EventTracker.newSingleEvent("A676|10014").setInitialCapacity(1)
                .putInt("type", type)
                .report()
    }

    /**
     * 连接类型
     */
    fun reportConnectionType(ntype: Int) {
        EventTracker.newSingleEvent("A676|10040").setInitialCapacity(1)
                .putInt("con_type", ntype)
                .report()
    }

    /**
     * is_new_ver：1 是/0 否，为 null 时不上报
     */
    fun reportClickWithVersion(isClicked: Int, isNewVersion: Boolean? = null) {
        // The capacity of 2 covers is_click plus the optional is_new_ver key.
        val builder = EventTracker.newSingleEvent("A676|10025").setInitialCapacity(2)
                .putInt("is_click", isClicked)
        // When isNewVersion is null the key is left out entirely, so the event carries only
        // is_click.
        if (isNewVersion != null) {
            builder.putInt("is_new_ver", if (isNewVersion) 1 else 0)
        }
        builder.report()
    }

    fun reportSimCardSelect(simcount: Int, from: Int, isAssist: Boolean, isExceed: Boolean) {
        // is_being is 1 when isAssist is true. is_exceed encodes isExceed the same way.
        EventTracker.newSingleEvent("A676|10006").setInitialCapacity(4)
                .putInt("is_simcard", simcount)
                .putInt("con_from", from)
                .putInt("is_being", if (isAssist) 1 else 0)
                .putInt("is_exceed", if (isExceed) 1 else 0)
                .report()
    }
}
