/*
 * Generic holder for a request task; getTask always returns null.
 */
package app.timer;

public final class TaskHolder<I, O> {

    public final Task getTask() {
        return null;
    }
}
