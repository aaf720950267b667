/*
 * Relays SIP and call events to one replaceable delegate on the Android main thread. Each callback
 * captures its arguments, posts a Runnable to a Handler bound to the main Looper, and returns at
 * once, so the calling thread never waits on the delegate. The delegate field is read when the
 * Runnable runs, not when the event arrives. A delegate set or cleared in between therefore
 * decides who receives the event, and a null delegate drops it. Posts made from one thread run in
 * the order they were posted, so the delegate sees events from that thread in that order.
 */
package rtc.report;

import android.os.Handler;
import android.os.Looper;

import rtc.SipEvents;
import sip.SipErrorInfo;

public class MainThreadReportListener implements SipEvents {
    /**
     * Receiver of every forwarded event. It may be null, and events that run while it is null are
     * discarded rather than kept for a later delegate.
     */
    public SipEvents delegate;
    /**
     * Built from getMainLooper, so the listener can be constructed on any thread and still
     * delivers on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holder idiom: INSTANCE is created only when InstanceHolder is first touched, and JVM class
     * initialisation runs that constructor once.
     */
    public static class InstanceHolder{
        public static final MainThreadReportListener INSTANCE = new MainThreadReportListener();
        public static MainThreadReportListener getInstance(){
            return INSTANCE;
        }
    }
    /**
     * Returns the shared instance. The constructor is public as well, so other code can create
     * separate listeners, each with its own delegate and Handler.
     */
    public static MainThreadReportListener getInstance(){
        return InstanceHolder.getInstance();
    }
    public MainThreadReportListener() {

    }
    @Override
    public void onInvite(final String connectionId){
        // The parameters are final so the anonymous Runnable can capture them. The null check runs
        // later on the main thread, against whatever delegate is set at that moment.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onInvite(connectionId);
                }
            }
        });
    }
    @Override
    public void onSipError(final String code, final String message, final SipErrorInfo rtcSipError){
        // The SipErrorInfo reference is captured, not copied. Changes the caller makes to that
        // object after posting are visible to the delegate when the Runnable runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onSipError(code, message, rtcSipError);
                }
            }
        });
    }

    @Override
    public void onMessage(final String errorCode, final String errorMsg,final String connectionId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onMessage(errorCode, errorMsg, connectionId);
                }
            }
        });
    }

    @Override
    public void onNotify(final String errorCode, final String errorMsg,final String connectionId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onNotify(errorCode, errorMsg, connectionId);
                }
            }
        });
    }

    @Override
    public void onHangup(final String connectionId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onHangup(connectionId);
                }
            }
        });
    }

    @Override
    public void onTransfer(final String errorCode, final String errorMsg,final String connectionId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onTransfer(errorCode, errorMsg, connectionId);
                }
            }
        });
    }

    @Override
    public void onRinging(final String uuid, final String errorMsg,final String callId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onRinging(uuid, errorMsg, callId);
                }
            }
        });
    }

    @Override
    public void onAnswer(final String uuid, final String calledAddress,final String callId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onAnswer(uuid, calledAddress, callId);
                }
            }
        });
    }

    @Override
    public void onError(final String eventType, final String errorMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onError(eventType, errorMsg);
                }
            }
        });
    }

    @Override
    public void onHold(final String uuid, final String localAddress, final String remoteVideoToken) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onHold(uuid, localAddress, remoteVideoToken);
                }
            }
        });
    }

    @Override
    public void onResume(final String uuid, final String localAddress, final String remoteVideoToken) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onResume(uuid, localAddress, remoteVideoToken);
                }
            }
        });
    }
    @Override
    public void onReject(final String remoteAddress,final String callId, final String errCode){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onReject(remoteAddress, callId, errCode);
                }
            }
        });
    }
    @Override
    public void onTimeout(final String callId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onTimeout( callId);
                }
            }
        });
    }

    @Override
    public void onCancel(final String inCallId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onCancel( inCallId);
                }
            }
        });
    }

    @Override
    public void onDecline(final String inCallId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onDecline( inCallId);
                }
            }
        });
    }
    @Override
    public void onUpdate(final String remoteAddress, final String callId, final String errCode)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onUpdate( remoteAddress, callId, errCode);
                }
            }
        });
    }

    @Override
    public void onClose(final String errorMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onClose( errorMsg);
                }
            }
        });
    }

    @Override
    public void onRefer(final String errorCode, final String errorMsg,final String connectionId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onRefer(errorCode, errorMsg, connectionId);
                }
            }
        });
    }

    @Override
    public void onSubscribe(final String errorCode, final String errorMsg,final String connectionId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate != null){
                    delegate.onSubscribe(errorCode, errorMsg, connectionId);
                }
            }
        });
    }

    /**
     * Assigns the field directly without posting. A new delegate also receives events already
     * queued but not yet run, because each Runnable reads the field at run time.
     */
    public void setDelegate(SipEvents delegate) {
        this.delegate = delegate;
    }

    public void onIceCandidate(final String connectionCode) {
        mainHandler.post(() -> { if (delegate != null) delegate.onIceCandidate(connectionCode); });
    }

    public void onStartDecodeFirstFrame(final String connectionCode) {
        mainHandler.post(() -> { if (delegate != null) delegate.onStartDecodeFirstFrame(connectionCode); });
    }

    public void onFinishDecodeFirstFrame(final String connectionCode) {
        mainHandler.post(() -> { if (delegate != null) delegate.onFinishDecodeFirstFrame(connectionCode); });
    }

    /**
     * Forwards an accept report for the given connection code to the delegate's reportAccept. It
     * is queued like the event callbacks, not called directly.
     */
    public void reportAccept(final String connectionCode) {
        mainHandler.post(() -> { if (delegate != null) delegate.reportAccept(connectionCode); });
    }

    /**
     * The acknowledgement and response forwarders pass connection code, call id and CSeq straight
     * through, unchanged, in that order.
     */
    public void onIncomingAck(final String connectionCode, final String callId, final String cseq) {
        mainHandler.post(() -> { if (delegate != null) delegate.onIncomingAck(connectionCode, callId, cseq); });
    }

    public void onOutgoingAck(final String connectionCode, final String callId, final String cseq) {
        mainHandler.post(() -> { if (delegate != null) delegate.onOutgoingAck(connectionCode, callId, cseq); });
    }

    public void onOutgoingResponse(final String connectionCode, final String callId, final String cseq) {
        mainHandler.post(() -> { if (delegate != null) delegate.onOutgoingResponse(connectionCode, callId, cseq); });
    }
}
