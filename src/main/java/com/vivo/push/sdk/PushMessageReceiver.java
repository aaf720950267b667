/*
 * Supplies empty bodies for five callbacks of BasePushMessageReceiver, so a concrete subclass
 * overrides only the ones it handles. The four list-taking callbacks ignore all their arguments,
 * and the notification callback returns a fixed result.
 */
package com.vivo.push.sdk;

import android.content.Context;

import java.util.List;

import app.model.IntentInfo2;
import app.model.NotificationMessage;
import app.model.PassThroughMessage;

public abstract class PushMessageReceiver extends BasePushMessageReceiver {

    @Override // com.vivo.push.sdk.BasePushMessageReceiver
    public void a(Context context, int i, List<String> list, List<String> list2, String str) {
    }

    @Override // com.vivo.push.sdk.BasePushMessageReceiver
    public void b(Context context, int i, List<String> list, List<String> list2, String str) {
    }

    /**
     * Returns a new IntentInfo2 with a null first argument and false on every call, whatever the
     * message; VPushReceiver returns the same shape but with true.
     */
    @Override // com.vivo.push.sdk.BasePushMessageReceiver
    public IntentInfo2 e(Context context, NotificationMessage notificationMessage) {
        return new IntentInfo2(null, false);
    }

    @Override // com.vivo.push.sdk.BasePushMessageReceiver
    public void i(Context context, PassThroughMessage passThroughMessage) {
    }

    @Override // com.vivo.push.sdk.BasePushMessageReceiver
    public void o(Context context, int i, List<String> list, List<String> list2, String str) {
    }

    @Override // com.vivo.push.sdk.BasePushMessageReceiver
    public void p(Context context, int i, List<String> list, List<String> list2, String str) {
    }
}
