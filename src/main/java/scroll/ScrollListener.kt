/*
 * ScrollHandler calls onScrollOffsetChanged before onBlurAlphaChanged on every update.
 */
package scroll

/** What a scroll does to a blurred toolbar: its blur alpha (0..1) and the content's offset in px. */
interface ScrollListener {
    fun onBlurAlphaChanged(alpha: Float)

    fun onScrollOffsetChanged(offset: Float)
}
