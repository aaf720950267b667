/*
 * Decides whether a remote assistance session may start by running a fixed sequence of checks:
 * call state, audio recording, the target number, the SIP link, a session already in progress, and
 * the network. The first check that fails shows a short toast, reports one tracking event tagged
 * with an error_type from 1 to 8, and returns true. False is returned only when every check
 * passes. Because the checks stop at the first hit, their order decides which message and
 * error_type a user sees when several conditions apply at once.
 */
package com.vivo.remoteassistant.utils

import android.annotation.SuppressLint
import android.content.Context
import app.datareport.EventTracker
import app.contacts2.ContactUtils
import com.vivo.librtcsdk.api.SipConnectionState
import com.vivo.remoteassistant.MainApplication
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.ui.utils.ToastUtil
import rtc.RtcManager

object AssistUtil {
    val TAG = "AssistUtil"

    /**
     * Returns true to block. slot and connectNumber are read only when isCallerSelf is false. A
     * null slot takes the two-slot branch, the same as any value other than -1.
     */
    @SuppressLint("MissingPermission")
    fun shouldBlockAssist(context: Context, isCallerSelf: Boolean, slot: Int?, connectNumber: String?): Boolean {
        // A ringing or off-hook phone call outranks every other reason, so it reports error_type 1
        // even if the network is also down.
        if (TelephonyUtils.isCallActive()) {
            LogUtil.logDebug(TAG, "telephony is calling!")
            ToastUtil.showShort(context.getString(R.string.translate_status_call_blockTips))
            EventTracker.newSingleEvent("A676|10091")
                .putInt("error_type", 1)
                .report()
            return true
        }

        if (AudioRecordingUtil.isAudioRecordingCalling()) {
            LogUtil.logDebug(TAG, "audio isAudioRecordingCalling")
            ToastUtil.showShort(context.getString(R.string.telephony_calling_toast))
            EventTracker.newSingleEvent("A676|10091")
                .putInt("error_type", 2)
                .report()
            return true
        }

        // Number checks run only when the caller is not this device. connectNumber is compared as
        // passed in, against the normalized local numbers.
        if (!isCallerSelf) {
            if (!ContactUtils.isMobileNumber(connectNumber)) {
                LogUtil.logDebug(TAG, "phone number is not valid!")
                ToastUtil.showShort(context.getString(R.string.contact_invalid_phonenumber_tips))
                EventTracker.newSingleEvent("A676|10091")
                    .putInt("error_type", 3)
                    .report()
                return true
            }

            // Slot -1 compares against the number from getPhoneNumber. An empty connectNumber is
            // also treated as the user's own number here and blocks with error_type 4.
            if (slot != null && slot == -1) {
                val myNumber1 = ContactUtils.normalizePhoneNumber(TelephonyUtils.getPhoneNumber(MainApplication.appContext))
                if ((myNumber1 != null && myNumber1 == connectNumber) || "" == connectNumber) {
                    LogUtil.logDebug(TAG, "phone number is myself!")
                    ToastUtil.showShort(context.getString(R.string.media_myself_notip))
                    EventTracker.newSingleEvent("A676|10091")
                        .putInt("error_type", 4)
                        .report()
                    return true
                }
            } else {
                // Otherwise the numbers in both slot 0 and slot 1 are checked, so a match on
                // either card blocks. A null number from a slot never matches. The empty-string
                // check comes only after the slot 1 comparison.
                val myNumber1 = ContactUtils.normalizePhoneNumber(TelephonyUtils.getPhoneNumberBySlot(0))
                if (myNumber1 != null && myNumber1 == connectNumber) {
                    LogUtil.logDebug(TAG, "phone number is myself!")
                    ToastUtil.showShort(context.getString(R.string.media_myself_notip))
                    EventTracker.newSingleEvent("A676|10091")
                        .putInt("error_type", 4)
                        .report()
                    return true
                }
                val myNumber2 = ContactUtils.normalizePhoneNumber(TelephonyUtils.getPhoneNumberBySlot(1))
                if ((myNumber2 != null && myNumber2 == connectNumber) || "" == connectNumber) {
                    LogUtil.logDebug(TAG, "phone number is myself!")
                    ToastUtil.showShort(context.getString(R.string.media_myself_notip))
                    EventTracker.newSingleEvent("A676|10091")
                        .putInt("error_type", 4)
                        .report()
                    return true
                }
            }
        }

        // Only the SIPDISCONNECTING state blocks. Any other SIP state passes this check.
        if (RtcManager.getSipConnectionState() == SipConnectionState.SIPDISCONNECTING) {
            LogUtil.logDebug(TAG, "sip is not release finish!")
            ToastUtil.showShort(context.getString(R.string.assist_not_finish))
            EventTracker.newSingleEvent("A676|10091")
                .putInt("error_type", 5)
                .report()
            return true
        }

        if (RemoteAssistantManager.isAssisting()) {
            LogUtil.logDebug(TAG, "assist is going on")
            ToastUtil.showShort(context.getString(R.string.not_allow_startassist))
            EventTracker.newSingleEvent("A676|10091")
                .putInt("error_type", 6)
                .report()
            return true
        }

        // Availability is checked before usability, so having no network reports error_type 7,
        // while a network that is present but unusable reports error_type 8.
        if (!NetworkUtil.isNetworkAvailable(MainApplication.appContext)) {
            LogUtil.logDebug(TAG, "there is no network!")
            ToastUtil.showShort(context.getString(R.string.connect_check_network))
            EventTracker.newSingleEvent("A676|10091")
                .putInt("error_type", 7)
                .report()
            return true
        }

        if (!NetworkUtil.isNetworkUsable(MainApplication.appContext)) {
            LogUtil.logDebug(TAG, "network is not usable!")
            ToastUtil.showShort(context.getString(R.string.doc_answer_network_not_stable))
            EventTracker.newSingleEvent("A676|10091")
                .putInt("error_type", 8)
                .report()
            return true
        }

        return false
    }

}
