package app.timer;

/**
 * The work a timed request holds; a pending request carries none here (TaskHolder.getTask).
 */
public interface Task {
}
