/*
 * Runs a suspending block straight on the calling thread, without going through a dispatcher. The
 * first two helpers run the block under the completion's thread-context elements. They resume the
 * completion themselves when the block returns or throws, and leave it to the block when it
 * suspends. The other two helpers feed the outcome into a ScopeCoroutine. They hand the caller a
 * value, a thrown cause or COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

internal fun <T> startCoroutineUndispatched(
    block: (Continuation<T>) -> Any?,
    completion: Continuation<T>
) {
    // Whatever the debug-probe hook returns is both passed to the block and resumed, so probes
    // follow the whole run.
    val coroutine = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The context's thread-local elements are installed only for the synchronous part, and the
        // finally restores them even when the block throws, before the catch resumes.
        val unboxedState = updateThreadContext(context, null)
        try {
            block.invoke(coroutine)
        } finally {
            restoreThreadContext(context, unboxedState)
        }
    } catch (e: Throwable) {
        // Returning here skips the success path, so the continuation is resumed exactly once.
        coroutine.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the block resumes the continuation itself later, and resuming here
    // too would complete it twice.
    if (result !== COROUTINE_SUSPENDED) {
        coroutine.resumeWith(Result.success(result as T))
    }
}

internal  fun <R, T> startCoroutineUndispatchedWithReceiver(
    block: (R, Continuation<T>) -> Any?,
    receiver: R,
    completion: Continuation<T>
) {
    val coroutine = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val unboxedState = updateThreadContext(context, null)
        try {
            block.invoke(receiver, coroutine)
        } finally {
            restoreThreadContext(context, unboxedState)
        }
    } catch (e: Throwable) {
        coroutine.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        coroutine.resumeWith(Result.success(result as T))
    }
}

internal fun <T, R> startUndispatchedOrReturn(
    coroutine: ScopeCoroutine<T>,
    receiver: R,
    block: (R, Continuation<T>) -> Any?
): Any? {
    // A synchronous throw is wrapped so it completes the coroutine's job like a returned value
    // instead of escaping past it.
    var result = try {
        block(receiver, coroutine)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // The returned state, not result, decides the outcome, since children or cancellation can
    // change it.
    val state = coroutine.makeCompletingOnce(result)

    return when {
        // Children are still running, so the caller suspends until the coroutine finishes.
        state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        state is CompletedExceptionally -> throw state.cause
        else -> state.unboxState()
    }
}

internal fun <T, R> startUndispatchedOrReturnIgnoreTimeout(
    coroutine: ScopeCoroutine<T>,
    receiver: R,
    block: (R, Continuation<T>) -> Any?
): Any? {
    var result = try {
        block(receiver, coroutine)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = coroutine.makeCompletingOnce(result)
    return when {
        state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        state is CompletedExceptionally -> {
            /* 忽略由 coroutine 直接超时产生的 TimeoutCancellationException */
            val cause = state.cause
            // Only a timeout raised for this very coroutine is ignored. The block's own exception
            // is rethrown if it threw, otherwise its raw returned value is handed back.
            if (cause is TimeoutCancellationException && cause.coroutine === coroutine) {
                if (result is CompletedExceptionally) {
                    throw result.cause
                }
                result
            } else {
                throw cause
            }
        }
        else -> state.unboxState()
    }
}
