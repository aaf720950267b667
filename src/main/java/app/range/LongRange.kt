/*
 * Closed Long range with step 1 on LongProgression, used by toDuration for its bound check. All
 * empty ranges compare equal.
 */
package app.range

internal class LongRange(start: Long, endInclusive: Long) : LongProgression(
    start,
    endInclusive,
    1
) {
    override fun equals(other: Any?): Boolean {
        if (other is LongRange) {
            return if (isEmpty() && other.isEmpty()) true else this.first == other.first && this.last == other.last
        }
        return false
    }

    override fun hashCode(): Int {
        // Each bound is folded to 32 bits by xoring its high and low halves. For example, 0..1
        // hashes to 31 * 0 + 1 = 1.
        return if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()
    }

    /**
     * Both ends are included.
     */
    fun contains(value: Long): Boolean {
        return this.first <= value && value <= this.last
    }

    fun isEmpty(): Boolean {
        return this.first > this.last
    }

    override fun toString(): String {
        return "$first..$last"
    }

    companion object {
        /**
         * Start above end, so isEmpty() is true.
         */
        val EMPTY = LongRange(1, 0)
    }
}
