/*
 * A singleton that owns a dedicated HandlerThread for request timeouts. Messages whose what is a
 * request id are handled on that thread by TimeoutHandler, and pendingTasks, shared with that
 * handler, maps each id to its holder.
 */
package app.timer;

import android.os.Handler;
import android.os.HandlerThread;

import request.Request2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RequestTimer {
    public static final class SingletonHolder {
        public static RequestTimer instance = new RequestTimer();
    }

    public Handler handler;

    public Map<Integer, TaskHolder> pendingTasks = new ConcurrentHashMap();

    public Integer lastId = null;
    public HandlerThread timerThread;

    public RequestTimer() {
        this.timerThread = new HandlerThread("request_timer_task——thread");
        this.timerThread.start();
        this.handler = new TimeoutHandler(this, this.timerThread.getLooper());
    }

    public static Map<Integer, TaskHolder> getPendingTasks(RequestTimer timer) {
        return timer.pendingTasks;
    }

    public static RequestTimer getInstance() {
        return RequestTimer.SingletonHolder.instance;
    }

    /**
     * Removes both the queued timeout message and the holder, so a later timeout for this id finds
     * nothing; ids of zero or below are ignored.
     */
    public final void cancelTimeout(Request2 request) {
        if (request != null && request.isValid()) {
            int requestId = request.getHeader().getRequestId();
            if (requestId > 0) {
                handler.removeMessages(requestId);
                TaskHolder task = pendingTasks.remove(requestId);
                if (task != null) {
                    task.getTask();
                }

            }
        }
    }
}
