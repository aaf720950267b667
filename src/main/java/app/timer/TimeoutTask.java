/*
 * Runnable that TimeoutHandler submits for one expired request; it calls getTask on its holder and
 * skips a null holder.
 */
package app.timer;

public final class TimeoutTask implements Runnable {
    public final TaskHolder task;
    public final TimeoutHandler handler;

    @Override
    public final void run() {
        TaskHolder holder = this.task;
        if (holder != null) {
            holder.getTask();
        }

    }

    public TimeoutTask(TimeoutHandler handler, TaskHolder task) {
        this.handler = handler;
        this.task = task;
    }
}
