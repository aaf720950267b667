// Stands for the sps SDK's worker pool: jobs run on a few background threads.
package com.sp.sdk.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public <T> Future<T> submit(Job<T> job) {
        return executor.submit(job::doJob);
    }
}
