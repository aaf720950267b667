/*
 * Runs a foreground Android service that keeps the screen-projection permission result and builds
 * a WebRTC screen capturer from it. onStartCommand either stops the service on the force-stop
 * action, or stores the projection Intent, goes to the foreground and asks the WebrtcClient
 * singleton to bind. The bound client reaches this instance through LocalBinder and calls
 * createVideoCapturer. That call also registers a display listener that keeps
 * RtcManager.virtualDisplays in step with added and removed virtual displays and hands that list
 * to the capturer. onDestroy unbinds the client and removes the listener.
 */
package com.vivo.librtcsdk.webrtchelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.IBinder;

import org.webrtc.Logging;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.VideoCapturer;

import app.webrtc.AppGlobals;
import com.vivo.remoteassistant.utils.LogUtil;
import rtc.RtcManager;

public class ScreenCapturerService extends Service {
    public static String TAG = "ScreenCapturerService";

    // 收到该 action 时停止前台服务并结束自身
    public static String ACTION_FORCE_STOP_NAME = "ACTION_FORCE_STOP";
    /**
     * A single LocalBinder is returned by every onBind, so each bound client gets this same
     * service instance through getService.
     */
    public final IBinder binder = new LocalBinder();
    /**
     * Set only in onStartCommand from the EXTRA_INTENT extra. It stays null before that, or when
     * the extra is missing, and is passed as-is to the capturer.
     */
    public Intent projectionResultIntent;
    /**
     * Created by createVideoCapturer, and each call replaces it. The configuration and display
     * callbacks read it.
     */
    public ScreenCapturerAndroid screenCapturer;

    public DisplayManager displayManager;
    /**
     * Kept so that onDestroy can unregister the same listener instance that createVideoCapturer
     * registered.
     */
    public DisplayManager.DisplayListener displayListener;

    public static String getTag() {
        return TAG;
    }

    public static VirtualDisplay getVirtualDisplay(ScreenCapturerService service, int displayId) {
        return service.findVirtualDisplay(displayId);
    }

    public static ScreenCapturerAndroid getScreenCapturer(ScreenCapturerService service) {
        return service.screenCapturer;
    }

    /**
     * Used by onStartCommand only when the start Intent carries no usable Notification. It builds
     * an empty notification on a high-importance channel so that startForeground still gets one.
     */
    public final Notification createForegroundNotification() {
        String NOTIFICATION_CHANNEL_ID = "6666";
        String channelName = "6666";
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);

        Notification notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                .build();
        return notification;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.logInfo(TAG, "onBind");
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logVerbose(TAG, "onConfigurationChanged:" + newConfig);

        // The capturer exists only after createVideoCapturer has run, so orientation changes
        // before that are dropped.
        if (screenCapturer != null) {
            screenCapturer.onOrientationChanged(newConfig.orientation);
        }
    }

    public VideoCapturer createVideoCapturer() {
        screenCapturer = new ScreenCapturerAndroid(projectionResultIntent, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // User revoked the permission while the capture was running.
                LogUtil.logInfo(ScreenCapturerService.getTag(), "User revoked permission to capture the screen.");
                // Forwards to WebrtcClient, which passes it to its event listener as
                // onWCMeidaProjectionStop.
                WebrtcClient.getInstance().onMediaProjectionStop();
            }
        });


        displayManager = (DisplayManager) AppGlobals.context.getSystemService(Context.DISPLAY_SERVICE);
        // A new listener is registered on every call. Because the handler is null, its callbacks
        // run on the calling thread's looper.
        displayManager.registerDisplayListener(displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
                // The lookup searches the capturer's own display list, so only a display the
                // capturer already holds is found. The contains check keeps the shared list free
                // of duplicates.
                VirtualDisplay virtualDisplay = getVirtualDisplay(ScreenCapturerService.this, displayId);
                Logging.d(getTag(), "onDisplayAdded:" + displayId + ";virtualDisplay1:" + virtualDisplay);

                if (virtualDisplay != null && !RtcManager.virtualDisplays.contains(virtualDisplay)) {
                    RtcManager.virtualDisplays.add(virtualDisplay);
                }

                // This assigns the shared list reference itself, so from here on the capturer and
                // RtcManager see the same contents.
                ScreenCapturerService.getScreenCapturer(ScreenCapturerService.this).virtualDisplays = RtcManager.virtualDisplays;
            }

            @Override
            public void onDisplayRemoved(int displayId) {
                VirtualDisplay virtualDisplay = getVirtualDisplay(ScreenCapturerService.this, displayId);
                Logging.d(getTag(), "onDisplayRemoved:" + displayId + ";virtualDisplay1:" + virtualDisplay);

                // If the display is no longer found (for example, it was never in the capturer's
                // list), nothing is removed, but the list is still reassigned.
                if (virtualDisplay != null) {
                    RtcManager.virtualDisplays.remove(virtualDisplay);
                }

                ScreenCapturerService.getScreenCapturer(ScreenCapturerService.this).virtualDisplays = RtcManager.virtualDisplays;
            }

            @Override
            public void onDisplayChanged(int displayId) {
                // ignore
            }
        }, null);

        return screenCapturer;
    }

    // 在 screenCapturer 已知的 VirtualDisplay 中按 displayId 查找
    public final VirtualDisplay findVirtualDisplay(int displayId) {
        for (VirtualDisplay it : screenCapturer.virtualDisplays) {
            if (it != null && it.getDisplay() != null && it.getDisplay().getDisplayId() == displayId) {
                return it;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo(TAG, "onDestroy");
        // Unbinds before super.onDestroy so that WebrtcClient releases its connection while this
        // service still exists.
        WebrtcClient.getInstance().unbindScreenCapturerService();
        if (displayManager != null) {
            displayManager.unregisterDisplayListener(displayListener);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logInfo(TAG, "onStartCommand");
        // Only the action is null-checked; the intent itself is used directly.
        if (intent.getAction() != null && intent.getAction().equals(ACTION_FORCE_STOP_NAME)) {
            LogUtil.logInfo(TAG,"ACTION_FORCE_STOP START_NOT_STICKY");
            // Passing true removes the foreground notification as well as leaving the foreground
            // state.
            stopForeground(true);
            stopSelf();
        } else {
            projectionResultIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (projectionResultIntent == null) {
                LogUtil.logWarning(TAG, "error get mediaProjectionPermissionResultData");
            }

            // When the start Intent has no "notifyid" extra, a fixed default id is used.
            int id = intent.getIntExtra("notifyid", 8888);
            Notification notifyObj = null;
            BaseBundle bundle = intent.getExtras();
            if (bundle != null) {
                Object notificationObj = bundle.get("notification");
                if (notificationObj instanceof Notification) {
                    notifyObj = (Notification) notificationObj;
                } else {
                    LogUtil.logError(TAG, "onStartCommand notificationObj error! notificationObj = " + notificationObj);
                }
            } else {
                LogUtil.logError(TAG, "onStartCommand bundle == null error!");
            }
            // 没有传入可用的通知时使用默认通知
            startForeground(id, notifyObj == null ? createForegroundNotification() : notifyObj);
            // Binding happens after startForeground, so the client reaches a service that is
            // already in the foreground.
            WebrtcClient.getInstance().bindScreenCapturerService();
        }

        // START_NOT_STICKY means the system does not restart the service by itself after killing
        // it. A new start command is needed to supply the projection Intent again.
        return START_NOT_STICKY;
    }

    public class LocalBinder extends Binder {
        public ScreenCapturerService getService() {
            return ScreenCapturerService.this;
        }

    }

}
