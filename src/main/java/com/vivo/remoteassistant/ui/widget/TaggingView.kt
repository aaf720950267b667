/*
 * Records finger strokes as coloured paths on a stack and draws them all, and lets the caller undo
 * the newest stroke or clear every stroke. The caller forwards touch events to handleTouchEvent. A
 * down event starts a new path in the current colour, and later move and up events extend the
 * newest path.
 */
package com.vivo.remoteassistant.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.UiThread
import com.vivo.remoteassistant.R
import java.util.LinkedList

class TaggingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    data class PathInfo(
        val path: Path,
        val color: Int
    )

    private val pathStack = LinkedList<PathInfo>()

    private var pathColor = Color.RED

    private val paint: Paint = Paint().apply {
        color = pathColor
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimension(R.dimen.ai_auxiliary_taging_stroke_size)
        isAntiAlias = true
    }

    @UiThread
    fun handleTouchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val tempPath = Path()
                tempPath.moveTo(event.x, event.y)
                // push adds to the head, so peek and pop work on the newest stroke. onDraw walks
                // from newest to oldest, so older strokes are painted on top.
                pathStack.push(PathInfo(tempPath, pathColor))
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> {
                val pathInfo = pathStack.peek()
                pathInfo?.path?.lineTo(event.x, event.y)
            }
        }
        postInvalidate()
    }

    fun clearPaths() {
        // Unlike undo, this does not request a redraw, so cleared strokes stay on screen until the
        // view is next invalidated.
        pathStack.clear()
    }

    fun undo() {
        if (pathStack.isEmpty()) {
            return
        }
        pathStack.pop()
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        for (pathInfo in pathStack) {
            if (paint.color != pathInfo.color) {
                paint.color = pathInfo.color
            }
            canvas.drawPath(pathInfo.path, paint)
        }
    }

    /**
     * Only strokes started after this call use the new colour, because each PathInfo keeps the
     * colour it was created with.
     */
    fun setPathColor(color: Int) {
        pathColor = color
    }
}
