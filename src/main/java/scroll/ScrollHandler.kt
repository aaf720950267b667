/*
 * Works out the content offset and blur alpha for a ScrollListener in updateByProgress;
 * updateByScroll feeds it a list's scroll offset as a negative progress from start 0. The
 * full-blur distance starts at 56 dp in pixels and follows the toolbar's measured height once it
 * is known.
 */
package scroll

import android.content.res.Resources
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.torviria.widget.toolbar.VToolbar

/**
 * Turns scrolling into toolbar blur: no blur at the top, full blur once the content has moved up
 * by the toolbar's height.
 */
class ScrollHandler {
    private var distance = 56 * Resources.getSystem().displayMetrics.density

    /** The list's own scroll; the footer stays where it is. */
    fun updateByScroll(list: RecyclerView, toolbar: VToolbar, footer: RelativeLayout, listener: ScrollListener) {
        if (toolbar.vToolbarMeasureHeight > 0) distance = toolbar.vToolbarMeasureHeight.toFloat()
        updateByProgress(-list.computeVerticalScrollOffset().toFloat(), 0, listener)
    }

    /** progress: how far the content stands below start (negative once scrolled up). */
    fun updateByProgress(progress: Float, start: Int, listener: ScrollListener) {
        val offset = (start - progress).coerceAtLeast(0f)
        listener.onScrollOffsetChanged(offset)
        // E.g. with a distance of 168 px, offset 84 gives alpha 0.5, and offset 300 clamps to 1.
        listener.onBlurAlphaChanged((offset / distance).coerceAtMost(1f))
    }
}
