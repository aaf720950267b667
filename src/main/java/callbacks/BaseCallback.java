package callbacks;

/**
 * Common type of the callbacks that an AbsMonitor forwards its events to.
 */
public interface BaseCallback {
}
