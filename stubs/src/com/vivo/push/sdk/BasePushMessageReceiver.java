// Stands for the vivo push SDK's receiver: hands a pass-through message (action com.vivo.push.sdk.RECEIVE, extra "content") to i().
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import app.model.IntentInfo2;
import handler.MessageHandler;
import app.model.NotificationMessage;
import app.model.PassThroughMessage;

public abstract class BasePushMessageReceiver extends BroadcastReceiver implements MessageHandler {

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("content");
        if (content != null) {
            i(context, new PassThroughMessage(content));
        }
    }

    public void a(Context context, int code, List<String> list, List<String> list2, String requestId) {
    }

    public void b(Context context, int code, List<String> list, List<String> list2, String requestId) {
    }

    public void c(Context context, String regId) {
    }

    public IntentInfo2 e(Context context, NotificationMessage message) {
        return new IntentInfo2(null, false);
    }

    public void i(Context context, PassThroughMessage message) {
    }

    public void m(Context context, NotificationMessage message) {
    }

    public void o(Context context, int code, List<String> list, List<String> list2, String requestId) {
    }

    public void p(Context context, int code, List<String> list, List<String> list2, String requestId) {
    }
}
