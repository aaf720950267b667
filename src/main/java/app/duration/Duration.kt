/*
 * Lets code treat a Duration's raw Long form as the duration itself; fromRaw returns it unchanged.
 */
package app.duration

/**
 * kotlin.time.Duration as this copy keeps it: a value class whose run-time form is its raw Long
 * (the count shifted left, the low bit 1 for milliseconds, 0 for nanoseconds).
 */
internal object Duration {
    fun fromRaw(raw: Long): Long = raw
}
