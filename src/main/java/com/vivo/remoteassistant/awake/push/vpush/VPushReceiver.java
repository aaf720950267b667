/*
 * Receives push callbacks and forwards only pass-through message content to a MessageDispatcher,
 * aimed at the default target of MessageDispatcher.instance. The other overridden callbacks do
 * nothing, and the notification callback returns a fixed IntentInfo2.
 */
package com.vivo.remoteassistant.awake.push.vpush;

import android.content.Context;

import com.vivo.push.sdk.BasePushMessageReceiver;
import com.vivo.remoteassistant.utils.LogUtil;

import messaging.MessageDispatcher;

import app.model.IntentInfo2;
import app.model.NotificationMessage;
import app.model.PassThroughMessage;

public final class VPushReceiver extends BasePushMessageReceiver {
    public final String TAG = "VPushReceiver";
    /**
     * Each receiver performs dispatch through its own dispatcher, while the target comes from the
     * shared MessageDispatcher.instance.
     */
    public final MessageDispatcher messageHandler = new MessageDispatcher();

    @Override // com.vivo.push.sdk.BasePushMessageReceiver
    public void c(Context context, String str) {
    }

    @Override // com.vivo.push.sdk.BasePushMessageReceiver
    public IntentInfo2 e(Context context, NotificationMessage notificationMessage) {
        return new IntentInfo2(null, true);
    }

    @Override // com.vivo.push.sdk.BasePushMessageReceiver
    public void i(Context context, PassThroughMessage passThroughMessage) {
        String content = passThroughMessage != null ? passThroughMessage.getContent() : null;
        LogUtil.logDebug(this.TAG, "VPushReceiver onTransmissionMessage: " + content);
        // A null message or null content is logged as null and dropped; an empty string is still
        // dispatched.
        if (content != null) {
            MessageDispatcher messageDispatcher = this.messageHandler;
            messageDispatcher.dispatch(MessageDispatcher.instance.getDefaultTarget(), content);
        }
    }

    @Override // com.vivo.push.sdk.BasePushMessageReceiver
    public void m(Context context, NotificationMessage message) {
    }
}
