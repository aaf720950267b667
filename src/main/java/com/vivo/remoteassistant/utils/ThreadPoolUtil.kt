/*
 * Provides one lazily created background executor whose threads are named with a RAT prefix and a
 * running counter.
 */
package com.vivo.remoteassistant.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ThreadPoolUtil {
    private val mTempThreadPool: ExecutorService by lazy {
        // The queue is unbounded, so tasks wait behind the one core thread instead of starting
        // threads up to the maximum of 10. The discard policy drops only tasks submitted after
        // shutdown.
        ThreadPoolExecutor(
            1,
            10,
            10,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            NamedThreadFactory(),
            ThreadPoolExecutor.DiscardPolicy()
        )
    }

    class NamedThreadFactory : ThreadFactory {
        private val namePrefix = "RAT"
        /**
         * Shared by every thread this factory creates, so thread names run RAT_1, RAT_2 and so on.
         */
        private val threadCounter = AtomicInteger(0)

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "${namePrefix}_${threadCounter.incrementAndGet()}")
        }
    }

    fun getTempThreadPool(): ExecutorService {
        return mTempThreadPool
    }
}
