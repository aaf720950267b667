// Stands for the sps SDK's unit of background work.
package com.sp.sdk.threadpool;

public interface Job<T> {
    T doJob();
}
