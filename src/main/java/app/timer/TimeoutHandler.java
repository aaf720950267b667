/*
 * Handles timeout messages on the timer thread. If the message's what is still a pending id, it
 * removes that holder from the shared map and runs a TimeoutTask for it on TaskExecutor, so
 * cancelled ids do nothing.
 */
package app.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

import util.TaskExecutor;

public final class TimeoutHandler extends Handler {
    public final RequestTimer owner;

    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        Map<Integer, TaskHolder> pending = RequestTimer.getPendingTasks(owner);
        if (pending.containsKey(what)) {
            TaskHolder task = RequestTimer.getPendingTasks(owner).remove(what);
            TaskExecutor.getInstance().execute(new TimeoutTask(this, task));
        }

    }

    public TimeoutHandler(RequestTimer owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }
}
