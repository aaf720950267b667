/*
 * Packs a length of time into one raw Long for Duration.fromRaw. The amount is shifted left one
 * bit, and the low bit marks the unit: 0 for nanoseconds and 1 for milliseconds. toDuration picks
 * the unit, keeping amounts within the nanosecond bound exact and storing larger ones as clamped
 * milliseconds.
 */
package app.duration

import app.range.LongRange
import kotlin.ranges.coerceIn
import kotlin.time.DurationUnit

internal fun toRawNanos(l: Long, i: Int): Long {
    return toRawNanosWithFlag(l, i)
}

internal fun toRawMillis(l: Long): Long {
    return toRawMillisFlagged(l)
}

internal fun millisToNanos(l: Long): Long {
    return nanosOfMillis(l)
}

/**
 * For example, l = 5 and i = 1 gives (5 shl 1) + 1 = 11. Any i other than 0 or 1 would spill into
 * the amount bits.
 */
internal fun toRawNanosWithFlag(l: Long, i: Int): Long {
    return Duration.fromRaw((l shl 1) + i)
}

internal fun toRawMillisFlagged(l: Long): Long {
    return Duration.fromRaw((l shl 1) + 1)
}

internal fun toRawNanosPlain(l: Long): Long {
    return Duration.fromRaw(l shl 1)
}

internal fun nanosOfMillis(l: Long) : Long {
    return l * 1000_000
}

// returns the raw Duration value
internal fun toDuration(l: Long, unit: DurationUnit): Long {
    // The bound is converted into the caller's unit, so 3 seconds passes the check and is stored
    // as 3,000,000,000 ns shifted to 6,000,000,000.
    val maxNsInUnit =
        convertDuration(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    return if (LongRange(-maxNsInUnit, maxNsInUnit).contains(l)) {
        toRawNanosPlain(
            convertDuration(
                l,
                unit,
                DurationUnit.NANOSECONDS
            )
        )
    } else {
        toRawMillisFlagged(
            convertDurationUnit(l, unit, DurationUnit.MILLISECONDS)
                .coerceIn(-4611686018427387903L, 4611686018427387903L)
        )
    }
}
