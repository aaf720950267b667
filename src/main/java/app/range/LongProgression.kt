/*
 * Arithmetic sequence of Longs from a start toward an inclusive end by a fixed step. It iterates
 * through the standard library's internal iterator and last-element helper, which the suppression
 * makes reachable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.range

import kotlin.internal.getProgressionLastElement
import kotlin.ranges.LongProgressionIterator

internal open class LongProgression(start: Long, endInclusive: Long, val step: Long) :
    Iterable<Long> {
    init {
        // A zero step would never move and is rejected.
        if (step == 0L) {
            throw kotlin.IllegalArgumentException("Step must be non-zero.")
        }
        if (step == Long.MIN_VALUE) {
            throw kotlin.IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
        }
    }

    val first = start
    /**
     * This is the last element actually reached, so start 1, end 10 and step 4 give 9.
     */
    val last = getProgressionLastElement(start, endInclusive, step)

    override fun iterator(): LongIterator {
        return LongProgressionIterator(first, last, step)
    }

    companion object
}
