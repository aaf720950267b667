/*
 * Queues client requests, binds to a remote service through a Messenger, and reports each outcome
 * to the request's callback. sendRequest posts to the handler thread. There bindAndSendRequest
 * parks the request in pendingRequests and either starts a bind with a 4 s timeout, waits for a
 * bind already in progress, or sends at once through sendToService, which moves the request into
 * sentRequests. Replies reach ResultHandler and are processed on the thread pool by dispatchReply,
 * which first syncs subscription detail into preferences and then completes the matching sent
 * request. bindState and both maps are static and shared with VmcsServiceConnection, and a what -1
 * message unbinds the service after 10 s with no pending requests.
 */
package app.fenralor.request;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import vmcs.AppEnv;
import sdk.SdkGlobals;

import model.VmcsRequest;

import vmcs.LogUtils;
import vmcs.SharedPreferencesUtils;
import vmcs.StringUtils;
import vmcs.ThreadPoolUtils;
import vmcs.VmcsSdkUtils;

public class VmcsRequestClient {
    private static final String TAG = "RequestUtils";
    /**
     * Lazily created by getInstance with double-checked locking; volatile so other threads see a
     * fully constructed object.
     */
    public static volatile VmcsRequestClient instance;
    public final Handler handler;
    public final Messenger replyMessenger;
    public Messenger serviceMessenger;
    public Context context;
    public ServiceConnection serviceConnection;
    static final int BIND_WAIT = 0;
    static final int BIND_DOING = 1;
    static final int BIND_DONE = 2;
    /**
     * Requests waiting for a bind to finish, keyed by requestCode. VmcsServiceConnection sends
     * them once connected, and failPendingRequests fails them with 10009. A duplicate requestCode
     * replaces the earlier entry.
     */
    public static final ConcurrentHashMap<Long, VmcsRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Requests handed to the service and awaiting a reply; dispatchReply removes an entry after
     * its callback runs.
     */
    public static final ConcurrentHashMap<Long, VmcsRequest> sentRequests = new ConcurrentHashMap<>();
    /**
     * Goes from BIND_WAIT to BIND_DOING on bindService and to BIND_DONE when handleBinder gets a
     * binder. It returns to BIND_WAIT on bind failure, timeout, send failure, disconnect, binder
     * death or idle unbind.
     */
    public static final AtomicInteger bindState = new AtomicInteger(BIND_WAIT);

    /**
     * 初始化VMCSRequestClient和handler
     */
    public VmcsRequestClient() {
        // The application context is kept; if AppEnv has no context, this.context stays null.
        Context context = AppEnv.getInstance().getContext();
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        // The handler runs on the SDK looper, so work posted here runs one task at a time on that
        // thread; replyMessenger wraps it so the service's replies arrive in handleMessage.
        handler = new ResultHandler(SdkGlobals.getInstance().looper);
        replyMessenger = new Messenger(handler);
    }


    /**
     * 接收消息更新处理类
     */
    public final class ResultHandler extends Handler {

        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            final int event = message.what;
            // what -1 is the idle message scheduled by sendToService; unbinding clears
            // pendingRequests without invoking their callbacks.
            if (event == -1) {
                // 空闲超时后断开与VMCS服务的连接
                try {
                    if (serviceMessenger != null && context != null) {
                        context.unbindService(serviceConnection);
                        serviceMessenger = null;
                        bindState.set(BIND_WAIT);
                        pendingRequests.clear();
                        serviceConnection = null;
                    }
                } catch (Exception e) {
                    LogUtils.errorWithThrowable(TAG, "Execute of disconnect!!!", e);
                }
                return;
            }
            // The Bundle is taken on the looper thread, and processing moves to the thread pool so
            // preference writes and callbacks do not block the looper.
            final Bundle data = message.getData();
            ThreadPoolUtils.execute(() -> dispatchReply(data, event));
        }

        public final void dispatchReply(Bundle bundle, int event) {
            // Absent keys fall back to -1, null and false, which syncSubDetail treats as nothing
            // to sync.
            syncSubDetail(bundle.getLong("syncSubDetailTime", -1L),
                    bundle.getString("subDetail"),
                    bundle.getBoolean("enforceSyncSubDetail"));
            String clientUpdateTime = bundle.getString("vmcsClientUpdateTime", "");
            if (!TextUtils.isEmpty(clientUpdateTime)) {
                SharedPreferencesUtils.getInstance().putString("vmcsClientUpdateTime", clientUpdateTime);
            }
            // A reply without requestCode reads -1 and completes only a request whose code is -1.
            long requestCode = bundle.getLong("requestCode", -1L);
            int code = bundle.getInt("code", -1);
            LogUtils.info(TAG, StringUtils.concat("requestCode:", requestCode, ", event:", event, ", resultCode:", code));
            VmcsRequest request = sentRequests.get(requestCode);
            if (request != null) {
                // Callback exceptions are swallowed so the entry is still removed from
                // sentRequests.
                try {
                    request.callback.onResult(code, bundle.getString("msg"));
                } catch (Exception e) {
                }
                sentRequests.remove(requestCode);
            }
        }
    }

    public static Handler getHandler(VmcsRequestClient client) {
        return client.handler;
    }

    public static Messenger setServiceMessenger(VmcsRequestClient client, Messenger messenger) {
        client.serviceMessenger = messenger;
        return messenger;
    }

    public static AtomicInteger getBindState() {
        return bindState;
    }

    public static ConcurrentHashMap<Long, VmcsRequest> getPendingRequests() {
        return pendingRequests;
    }

    public static ConcurrentHashMap<Long, VmcsRequest> getSentRequests() {
        return sentRequests;
    }

    public static void dispatchRequest(VmcsRequestClient client, VmcsRequest request) {
        client.sendToService(request);
    }


    public static VmcsRequestClient getInstance() {
        if (instance == null) {
            synchronized (VmcsRequestClient.class) {
                if (instance == null) {
                    instance = new VmcsRequestClient();
                }
            }
        }
        return instance;
    }

    /**
     * @param request VmcsRequest
     *                发送请求
     */
    public static void sendRequest(VmcsRequest request) {
        // Every outcome is reported through callback.onResult, so a request without a callback is
        // only logged and never queued.
        if (request.callback != null) {
            // bindAndSendRequest runs on the looper thread, in order with the connection callbacks
            // that VmcsServiceConnection also posts there.
            getInstance().handler.post(() -> getInstance().bindAndSendRequest(request));
        } else {
            LogUtils.error(TAG, "Request callback is null!!!");
        }
    }

    /**
     * 检查并绑定服务
     *
     * @param request VmcsRequest
     */
    public final void bindAndSendRequest(VmcsRequest request) {
        try {
            // Cancels a scheduled idle unbind so the connection stays up while this request is
            // handled.
            handler.removeMessages(-1);
        } catch (Exception e) {
        }
        // Registered first so a later flush in handleBinder or a failure in failPendingRequests
        // includes this request.
        pendingRequests.put(request.requestCode, request);
        if (bindState.get() == BIND_WAIT) {
            LogUtils.info(TAG, "Have no bind VMCS service.Try to bind now.");
            String vmcsPkg = request.vmcsPkg;
            // With no target package no bind is possible: the request gets error 2004 and is
            // dropped, leaving bindState at BIND_WAIT.
            if (TextUtils.isEmpty(vmcsPkg)) {
                try {
                    request.callback.onResult(2004, VmcsSdkUtils.getErrorMessage(2004, ""));
                } catch (Exception e) {
                }
                pendingRequests.remove(request.requestCode);
                return;
            }
            bindState.set(BIND_DOING);
            serviceConnection = new VmcsServiceConnection(this);
            Intent intent = new Intent();
            intent.setPackage(vmcsPkg);
            intent.setAction("com.vivo.vmcs.action.VMCS_SERVICE");
            // BIND_AUTO_CREATE starts the service if needed; a false result returns the state to
            // BIND_WAIT and fails every pending request with 10009.
            boolean bind = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!bind) {
                bindState.set(BIND_WAIT);
                failPendingRequests();
            } else {
                // If handleBinder has not moved the state past BIND_DOING within 4000 ms,
                // onBindTimeout unbinds and fails the pending requests.
                handler.postDelayed(this::onBindTimeout, 4000L);
            }
        } else if (bindState.get() == BIND_DOING) {
            // The request stays in pendingRequests and goes out when handleBinder sends the queue.
            LogUtils.info(TAG, "Waiting for binding VMCS service.");
        } else {
            sendToService(request);
        }

    }

    /**
     * @param request VmcsRequest
     *                发送请求
     */
    public final void sendToService(VmcsRequest request) {
        try {
            handler.removeMessages(-1);
        } catch (Exception e) {
        }
        Message message = Message.obtain(null, request.what);
        Bundle bundle = new Bundle();
        bundle.putString("topic", request.topic);
        bundle.putString("appKey", request.appKey);
        bundle.putString("pkgName", request.pkgName);
        bundle.putString("appId", request.appId);
        bundle.putInt("topicType", request.topicType);
        bundle.putInt("userId", request.userId);
        bundle.putInt("pkgVersion", request.pkgVersion);
        bundle.putInt("appType", request.appType);
        bundle.putInt("sdkVersion", request.sdkVersion);
        bundle.putInt("pid", request.pid);
        bundle.putInt("uid", request.uid);
        bundle.putLong("syncSubDetailTime", request.syncSubDetailTime);
        bundle.putLong("requestCode", request.requestCode);
        String vmcsPkg = request.vmcsPkg;
        long clientUpdateTime = request.clientUpdateTime;
        // A clientUpdateTime of -1 means none; for example package "p" with time 42 sends "p|42".
        if (!TextUtils.isEmpty(vmcsPkg) && clientUpdateTime != -1) {
            bundle.putString("vmcsClientUpdateTime", StringUtils.concat(vmcsPkg, "|", clientUpdateTime));
        }
        message.setData(bundle);
        message.replyTo = replyMessenger;
        // Moved from pending to sent before the send so a quick reply finds it in sentRequests.
        sentRequests.put(request.requestCode, request);
        pendingRequests.remove(request.requestCode);
        // Both failure branches report 10009, drop the request and reset bindState to BIND_WAIT so
        // the next request rebinds.
        if (serviceMessenger != null) {
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                LogUtils.errorWithThrowable(TAG, "SendMessage err!!!", e);
                bindState.set(BIND_WAIT);
                try {
                    request.callback.onResult(10009, VmcsSdkUtils.getErrorMessage(10009, ""));
                } catch (Exception ex) {
                } finally {
                    sentRequests.remove(request.requestCode);
                }
            }
        } else {
            LogUtils.error(TAG, "Unknown err!!! ServiceMessenger is null!!!");
            bindState.set(BIND_WAIT);
            try {
                request.callback.onResult(10009, VmcsSdkUtils.getErrorMessage(10009, ""));
            } catch (Exception ex) {
            } finally {
                sentRequests.remove(request.requestCode);
            }
        }
        // Once nothing waits for a bind, the idle unbind is scheduled for 10 s; any new request
        // cancels it first.
        if (pendingRequests.isEmpty()) {
            handler.sendEmptyMessageDelayed(-1, 10000L);
        }
    }


    /**
     * 绑定服务超时处理
     */
    public final void onBindTimeout() {
        // Does nothing if handleBinder already set BIND_DONE or the state went back to BIND_WAIT.
        if (bindState.get() == BIND_DOING) {
            bindState.set(BIND_WAIT);
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
            }
            failPendingRequests();
        }
    }

    /**
     * 绑定服务失败后清空请求队列
     */
    public static void failPendingRequests() {
        LogUtils.error(TAG, "Bind VMCS service failed!!!Report and clearRequests.");
        // values() is a live view of the map; iteration finishes before clear() below, and
        // callbacks run on the calling thread.
        Collection<VmcsRequest> toFail = pendingRequests.values();
        if (!toFail.isEmpty()) {
            for (VmcsRequest request : toFail) {
                try {
                    request.callback.onResult(10009, VmcsSdkUtils.getErrorMessage(10009, ""));
                } catch (Exception e) {
                }
            }
        }
        pendingRequests.clear();
    }

    /**
     * @param syncSubDetailTime syncSubDetailTime
     * @param subDetail         subDetail
     * @param enforceFetch      是否强制更新
     *                          同步策略
     */
    public static void syncSubDetail(long syncSubDetailTime, String subDetail, boolean enforceFetch) {
        // A sync runs only for a positive timestamp that is newer than the stored one, or forced,
        // with non-empty subDetail. For example, stored 100 and received 150 syncs, while received
        // 80 unforced is skipped. A timestamp of exactly 0 only records 0.
        if (syncSubDetailTime > 0 && (VmcsSdkUtils.getSyncSubDetailTime() < syncSubDetailTime || enforceFetch) && !TextUtils.isEmpty(subDetail)) {
            LogUtils.info(TAG, "SyncSubDetail");
            // appInfo is read before the preferences are wiped and written back afterwards so it
            // survives the clear.
            String appInfo = VmcsSdkUtils.getAppInfo();
            SharedPreferencesUtils instance = SharedPreferencesUtils.getInstance();
            if (instance.isInitialized()) {
                // Each in-memory cache is cleared under its own lock before the stored
                // preferences, so stale cached values are not returned after the wipe.
                synchronized (SharedPreferencesUtils.longCache) {
                    SharedPreferencesUtils.longCache.clear();
                }
                synchronized (SharedPreferencesUtils.intCache) {
                    SharedPreferencesUtils.intCache.clear();
                }
                synchronized (SharedPreferencesUtils.booleanCache) {
                    SharedPreferencesUtils.booleanCache.clear();
                }
                synchronized (SharedPreferencesUtils.stringCache) {
                    SharedPreferencesUtils.stringCache.clear();
                }
                synchronized (SharedPreferencesUtils.floatCache) {
                    SharedPreferencesUtils.floatCache.clear();
                }
                synchronized (SharedPreferencesUtils.stringSetCache) {
                    SharedPreferencesUtils.stringSetCache.clear();
                }
                SharedPreferences.Editor editor = instance.preferences.edit();
                editor.clear();
                SharedPreferencesUtils.applyOrCommit(editor);
            }
            if (!TextUtils.isEmpty(appInfo)) {
                VmcsSdkUtils.setAppInfo(appInfo);
            }
            try {
                // Each non-empty key and value is stored as a string preference and then
                // classified by parseKeyTime.
                JSONObject json = new JSONObject(subDetail);
                Iterator<String> iterator = json.keys();
                Set<String> secTagList = new HashSet<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    String value = json.optString(key);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    SharedPreferencesUtils.getInstance().putString(key, value);
                    int keyTimeType = VmcsSdkUtils.parseKeyTime(key);
                    // Type 7 keys record a cache time for the policy and topic only when none is
                    // recorded yet, that is when getCacheTime returns 0 or less.
                    if (keyTimeType == 7) {
                        int policy = VmcsSdkUtils.getIntBeforeUnderscore(key);
                        String topicKey = VmcsSdkUtils.getKeyPart3(key);
                        if (policy >= 0 && !TextUtils.isEmpty(topicKey) && VmcsSdkUtils.getCacheTime(policy, topicKey) <= 0) {
                            VmcsSdkUtils.recordCacheTime(policy, topicKey);
                        }
                    } else if (keyTimeType == 5) {
                        int policy = VmcsSdkUtils.getIntBeforeUnderscore(key);
                        String secKey = VmcsSdkUtils.getKeyPart2(key);
                        String topicKey = VmcsSdkUtils.getKeyPart3(key);
                        if (policy >= 0 && !TextUtils.isEmpty(secKey) && !TextUtils.isEmpty(topicKey)) {
                            secTagList.add(StringUtils.concat(policy, "_", secKey, "_", topicKey));
                        }
                    }
                }
                if (secTagList.size() > 0) {
                    VmcsSdkUtils.setPenetrateList(secTagList);
                }
            } catch (JSONException e) {
                // On malformed JSON the preferences are already cleared, and the sync time below
                // is still recorded.
                LogUtils.error(TAG, e.getMessage());
            }
            VmcsSdkUtils.setSyncSubDetailTime(syncSubDetailTime);
        } else if (syncSubDetailTime == 0) {
            VmcsSdkUtils.setSyncSubDetailTime(syncSubDetailTime);
        }
    }
}
