/*
 * Turns a received push payload into an InviteSession for a remote-assist connection, or into null
 * when no connection should be made. It first passes the inviter's phone number, the connection
 * code and the type to the intercept check and stops if that check returns true. Type 2 builds an
 * account-based invite; every other type builds a code-based invite. Any exception from either
 * builder is logged and also yields null, so callers see one failure signal.
 */
package com.vivo.remoteassistant.awake.push

import android.content.Context
import com.vivo.remoteassistant.awake.IAwakeHandler
import com.vivo.remoteassistant.core.InviteSession
import com.vivo.remoteassistant.utils.LogUtil

class PushAwakeHandler(private val mPushInfo: PushInfo) : IAwakeHandler {

    override fun generateConnectParams(context: Context): InviteSession? {
        val shouldIntercept = doCheckShouldInterceptAwake(
            context,
            mPushInfo.inviterPhoneNumber,
            mPushInfo.connectionCode,
            mPushInfo.type
        )
        if (shouldIntercept) {
            LogUtil.logInfo("PushAwakeHandler", "intercept awake!")
            return null
        }
        return try {
            LogUtil.logDebug("PushAwakeHandler", "PushInfo.extraKey:${mPushInfo.extraKey}")
            // Only the value 2 takes the account path. 1, which is the PushInfo default, and any
            // other value such as 0 or 3 fall to the code invite.
            if (mPushInfo.type == 2) {
                InviteSession.AccountInviteBuilder()
                    .setConnectionCode(mPushInfo.connectionCode)
                    .setAccount(mPushInfo.inviterAccount)
                    .setNickName(mPushInfo.inviterNickName)
                    .setAvatar(mPushInfo.inviterAvatar)
                    .setRelation(mPushInfo.relation)
                    .setOpenId(mPushInfo.inviteeOpenId)
                    .setPushToken(mPushInfo.extraKey)
                    .setType(false, 2)
                    .build()
            } else {
                // Always sets type 1, whatever mPushInfo.type held. The boolean in setPhoneNumber
                // selects the side: false takes the inviter's number and true takes the invitee's.
                InviteSession.CodeInviteBuilder()
                    .setType(1)
                    .setConnectionCode(mPushInfo.connectionCode)
                    .setPhoneNumber(false, mPushInfo.inviterPhoneNumber)
                    .setPhoneNumber(true, mPushInfo.inviteePhoneNumber)
                    .build()
            }
        } catch (ex: Exception) {
            LogUtil.logError("PushAwakeHandler", "generate params failed: ", ex)
            null
        }
    }
}
