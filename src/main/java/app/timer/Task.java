package app.timer;

/** The work a timed request holds until its timeout fires. */
public interface Task {
}
