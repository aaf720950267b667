package com.vivo.remoteassistant.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * Counts down from [seconds] every [interval] ms; zero is not passed to [onTick],
 * and [onEnd] runs right after the tick for 1.
 */
fun CoroutineScope.countDownJob(
    seconds: Int,
    interval:Long = 1000L,
    onTick: (Int) -> Unit,
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null
): Job {
    // Example: seconds 3 and interval 1000 emit 3, 2, 1, 0 a second apart, and onEnd runs at about
    // 2000 ms.
    return (flow {
        for (second in seconds downTo 0) {
            emit(second)
            delay(interval)
        }
    }).flowOn(Dispatchers.Default)
        .filter { it != 0 }
        .onStart {
            onStart?.invoke()
        }
        .onEach {
            onTick(it)
            if (it == 1) {
                onEnd?.invoke()
            }
        }.launchIn(this)
}
