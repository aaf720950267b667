@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.duration

import kotlin.time.DurationUnit

/**
 * Converts the given time duration in the given source unit to another unit.
 *
 * Conversions from finer to coarser granularities truncate, so lose precision. For example
 * converting `999` milliseconds to seconds results in `0`. Conversions from coarser to finer
 * granularities with arguments that would numerically overflow saturate to [Long.MIN_VALUE]
 * if negative or [Long.MAX_VALUE] if positive.
 *
 * For example, to convert 10 minutes to milliseconds, use:
 * `convertDurationUnit(10L, DurationUnit.MINUTES, DurationUnit.MILLISECONDS)`
 *
 */
internal fun convertDurationUnit(l: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
    targetUnit.timeUnit.convert(l, sourceUnit.timeUnit)


/**
 * Converts the given time duration in the given source unit to another unit.
 *
 * Conversions from finer to coarser granularities truncate, so lose precision. For example
 * converting `999` milliseconds to seconds results in `0`. Conversions from coarser to finer
 * granularities with arguments that would numerically overflow saturate to [Long.MIN_VALUE]
 * if negative or [Long.MAX_VALUE] if positive.
 *
 * For example, to convert 10 minutes to milliseconds, use:
 * `convertDuration(10L, DurationUnit.MINUTES, DurationUnit.MILLISECONDS)`
 *
 */
internal fun convertDuration(l: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
    targetUnit.timeUnit.convert(l, sourceUnit.timeUnit)
