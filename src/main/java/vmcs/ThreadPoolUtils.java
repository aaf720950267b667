/*
 * Lazily creates one shared bounded thread pool, published through a volatile field with
 * double-checked locking, and runs submitted tasks on it.
 */
package vmcs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtils {
    public static volatile ExecutorService executor;
    public static final int processorCount = Runtime.getRuntime().availableProcessors();

    public static void execute(Runnable command) {
        ExecutorService exec = getExecutor();
        exec.execute(command);
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ThreadPoolUtils.class) {
                if (executor == null) {
                    // Core size is processors minus one clamped to 2..4, so 8 cores give 4 core
                    // and 17 max threads; extra threads start only once 128 tasks are queued and
                    // exit after 30 idle seconds, and when every thread is busy DiscardPolicy
                    // drops new tasks silently.
                    executor = new ThreadPoolExecutor(Math.max(2, Math.min(processorCount - 1, 4)),
                            processorCount * 2 + 1, 30L,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<>(128), ThreadPoolUtils::newThread, new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }
        return executor;
    }

    public static Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("VMCSSDKThreadPool");
        // Daemon threads do not keep the JVM alive once only pool threads remain.
        thread.setDaemon(true);
        return thread;
    }

}
