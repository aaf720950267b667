/*
 * Reads the call state, subscription ids and the device's own phone numbers, combining public
 * TelephonyManager and SubscriptionManager calls, FtTelephonyAdapter, and reflective calls through
 * jOOR. Number lookups fall back from one source to the next when a source returns empty. On
 * TIRAMISU and later, lookups finish through getPhoneNumberBySubId. On older releases, number
 * lookups return null when READ_PHONE_STATE is missing. The TIRAMISU path does not check it, and
 * exceptions from getPhoneNumberBySubId reach the caller.
 */
package com.vivo.remoteassistant.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.FtTelephonyAdapter
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission
import com.vivo.remoteassistant.MainApplication
import org.joor.Reflect

object TelephonyUtils {
    private const val TAG = "TelephonyUtils"

    /**
     * Application context, resolved on first use. The methods that take no Context use it.
     */
    val mContext by lazy {
        MainApplication.appContext
    }

    fun isCallActive(): Boolean {
        val telephonyManager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Ringing counts as active as well as off-hook, so idle is the only call state that
        // returns false.
        return (telephonyManager.callState == TelephonyManager.CALL_STATE_OFFHOOK
                || telephonyManager.callState == TelephonyManager.CALL_STATE_RINGING)
    }

    /**
     * 获取激活的sub数量
     */
    fun getActiveSubCount(context: Context): Int {
        return FtTelephonyAdapter.getFtTelephony(context).activeSubCount
    }

    /**
     * 获取本机phonenumber
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    fun getPhoneNumber(context: Context): String? {
        // From TIRAMISU on, the default subscription's number is read without the permission check
        // used on older releases, and exceptions from that lookup propagate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return getPhoneNumberBySubId(context)
        } else {
            var phoneNumber: String? = null
            if (PermissionUtil.hasPhoneStatePermission()) {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                phoneNumber = tm.line1Number
            }
            return phoneNumber
        }
    }


    /**
     * 通过卡槽获取subId
     */
    fun getSubIdBySlot(context: Context, slot: Int): Long {
        val subId = FtTelephonyAdapter.getFtTelephony(context).getSubIdBySlot(slot)
        LogUtil.logInfo(TAG,"subId is: $subId")
        // The adapter's Int id is widened to Long without any change in value.
        return subId.toLong()
    }



    /**
     * 通过卡槽获取phonenumber
     */
    @SuppressLint("MissingPermission")
    fun getPhoneNumberBySlot(slot: Int): String? {
        var phoneNumber: String? = null
        // Without READ_PHONE_STATE this returns null. With it, the adapter's stored number wins,
        // then the reflective getLine1Number for the slot's subId, then, on TIRAMISU and later,
        // the subscription lookup.
        if (PermissionUtil.hasPhoneStatePermission()) {
            val subInfo = FtTelephonyAdapter.getFtTelephony(mContext).getSubInfoBySlot(slot)
            if (subInfo == null) {
                LogUtil.logDebug(TAG, "subInfo is null ")
                return null
            }
            val number = subInfo.mNumber
            if (TextUtils.isEmpty(number)) {
                val mTelephonyManager: TelephonyManager =
                    mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                try {
                    // Errors from the reflective call are logged and leave phoneNumber null, so
                    // the next fallback still runs.
                    phoneNumber =
                        Reflect.on(mTelephonyManager)
                            .call("getLine1Number", subInfo.mSubId).get() as String?
                } catch (e: Exception) {
                    LogUtil.logError(TAG, "getPhoneNumberBySlotId failed: " + e.message)
                }
                if (TextUtils.isEmpty(phoneNumber)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Called outside the try, so an exception here is not caught.
                        phoneNumber = getPhoneNumberBySubId(mContext, subInfo.mSubId)
                    }
                }
            } else {
                phoneNumber = number
            }
        }
        return phoneNumber
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @RequiresPermission("android.permission.READ_PRIVILEGED_PHONE_STATE")
    fun getPhoneNumberBySubId(
        context: Context,
        subId: Int = SubscriptionManager.getDefaultSubscriptionId()
    ): String {
        val subscriptionManager =
            context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        // Calls SubscriptionManager.getPhoneNumber reflectively with the given subId and the fixed
        // second argument 3. A reflection failure is not caught here.
        val number: String = Reflect.on(subscriptionManager).call("getPhoneNumber", subId, 3).get()
        return number
    }
}
