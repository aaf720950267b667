/*
 * Closed Int range built on IntProgression with step 1. Equality, hashing and containment look
 * only at first and last. The suppression lets it call IntProgression's internal constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.range

internal class IntRange2(start: Int, endInclusive: Int) : IntProgression(
    start,
    endInclusive,
    1
) {
    /**
     * All empty ranges are equal whatever their bounds, so 1..0 equals 5..2.
     */
    override fun equals(other: Any?): Boolean {
        if (other is IntRange2) {
            return if (isEmpty() && other.isEmpty()) true else this.first == other.first && this.last == other.last
        }
        return false
    }

    /**
     * Empty ranges hash to -1 to agree with equals. For example, 2..5 hashes to 31 * 2 + 5 = 67.
     */
    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * this.first + this.last
    }

    fun contains(value: Int): Boolean {
        return this.first <= value && value <= this.last
    }

    val endInclusive: Int
        get() = this.last

    val start: Int
        get() = this.first

    override fun isEmpty(): Boolean {
        return this.first > this.last
    }

    override fun toString(): String {
        return "$first..$last"
    }

    companion object {
        val EMPTY: IntRange2 = IntRange2(1, 0)
    }
}
