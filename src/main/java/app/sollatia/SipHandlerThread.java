/*
 * Starts a named handler thread as soon as it is built and binds a SessionEvent handler, which
 * receives the given SignalingClient, to that thread's looper.
 */
package app.sollatia;

import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.librtcsdk.siphelper.siphandler.SessionEvent;
import com.vivo.librtcsdk.siphelper.siphandler.SignalingClient;

public class SipHandlerThread extends HandlerThread {

    public Handler handler;

    public SipHandlerThread(SignalingClient signalingClient) {
        super("SipHandlerThread");
        // The thread must be started first, because getLooper returns null for a thread that isn't
        // alive.
        this.start();
        this.handler = new SessionEvent(getLooper(), signalingClient);
    }

    public Handler getHandler() {
        return handler;
    }
}
