/*
 * Provides shared static execution targets: a main-thread Handler, a single background
 * HandlerThread with its Handler, and a 16-thread scheduled pool. initHeavyWorker creates them and
 * must run before postHeavyTask or getHeavyWorkerHandler are used, since both read the fields
 * directly.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 主线程、耗时任务线程与定时线程池的统一入口
 */
public class HeavyWorkerHandler {

    public static Handler mainHandler;

    public static HandlerThread heavyWorkerThread;

    public static Handler heavyWorkerHandler;

    public static ScheduledExecutorService scheduledExecutor;

    /**
     * 初始化
     */
    public synchronized static void initHeavyWorker() {
        // Each piece is created only while still null, so repeated or concurrent calls (the method
        // is synchronized) reuse the existing objects.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (heavyWorkerThread == null) {
            heavyWorkerThread = new HandlerThread("Car-HeavyWorkerThread");
            heavyWorkerThread.start();
        }
        if (heavyWorkerHandler == null) {
            // The thread must be started first; getLooper waits until its looper exists.
            heavyWorkerHandler = new Handler(heavyWorkerThread.getLooper());
        }

        if (scheduledExecutor == null) {
            scheduledExecutor = Executors.newScheduledThreadPool(16);
        }
    }

    public static Handler getHeavyWorkerHandler() {
        return heavyWorkerHandler;
    }

    public static void postHeavyTask(Runnable task) {
        // Tasks run one at a time, in posting order, on the single background thread; calling this
        // before initHeavyWorker fails with a NullPointerException.
        heavyWorkerHandler.post(task);
    }
}
