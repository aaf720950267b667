package com.vivo.remoteassistant.core.utils

import android.content.Context
import android.telephony.SmsManager
import android.telephony.SubscriptionManager

/**
 * Sends the invitation SMS that carries the activation code. mode picks the SIM: 0 or 1 that
 * slot's subscription, -1 the default one.
 */
object SmsSendUtil {
    fun sendSms(context: Context, phoneNumber: String, content: String, mode: Int) {
        val subId = if (mode < 0) SubscriptionManager.getDefaultSmsSubscriptionId()
        else context.getSystemService(SubscriptionManager::class.java)
            .getActiveSubscriptionInfoForSimSlotIndex(mode)?.subscriptionId ?: return
        val manager = context.getSystemService(SmsManager::class.java).createForSubscriptionId(subId)
        manager.sendMultipartTextMessage(phoneNumber, null, manager.divideMessage(content), null, null)
    }
}
