/*
 * Keeps at most one running monitor per class simple name in a shared singleton, starting each
 * monitor as it is registered and stopping it as it is unregistered.
 */
package app.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorManager {

    public static MonitorManager instance;

    public Map<String, AbsMonitor> monitors = new ConcurrentHashMap<>();

    public static MonitorManager getInstance() {
        if (instance == null) {
            synchronized (MonitorManager.class) {
                if (instance == null) {
                    instance = new MonitorManager();
                }
            }
        }
        return instance;
    }

    public MonitorManager register(AbsMonitor monitor) {
        if (monitor == null) {
            return this;
        }
        // The key is the simple class name, so a second instance of the same class stops and
        // replaces the first, and same-named classes from different packages also replace each
        // other.
        String key = monitor.getClass().getSimpleName();
        if (monitors.containsKey(key) && monitors.get(key) != null) {
            monitors.get(key).stop();
            monitors.remove(key);
        }
        monitors.put(key, monitor);
        monitor.start();
        return this;
    }

    public MonitorManager unregister(AbsMonitor monitor) {
        if (monitor == null) {
            return this;
        }
        // Any monitor stored under this key is stopped and removed, even when it is a different
        // instance from the argument.
        String key = monitor.getClass().getSimpleName();
        if (monitors.containsKey(key) && monitors.get(key) != null) {
            monitors.get(key).stop();
            monitors.remove(key);
        }
        return this;
    }
}
