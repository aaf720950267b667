package com.vivo.librtcsdk.siphelper.siphandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;

/** Stand-in for the SIP SDK's event handler: delivers SignalingClient's events on the SIP handler thread. */
public class SessionEvent extends Handler {

    private final SignalingClient client;

    public SessionEvent(Looper looper, SignalingClient client) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        client.onEvent((JsonObject) msg.obj);
    }
}
