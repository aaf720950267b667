/*
 * Draws a filled circle, optionally with a thin border, and adds an outer selection ring while
 * selected. In init, colours, widths and the initial flags are read from the CircleView styleable,
 * with dp defaults converted to pixels. setCircleColor and setSelect store the new state and call
 * invalidate so onDraw repaints. Every radius and the centre (width/2, width/2) come from the
 * width alone, so the height is never used.
 */
package com.vivo.remoteassistant.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.ui.utils.DimenUtils

class CircleView (context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var circleColor = 0
    private var borderColor = 0
    private var borderWidth = 0f
    private var selected = false
    private var showBorder = false
    private var ringWidth = 0f
    private var selectedColor = 0
    private val paint = Paint()
    fun setCircleColor(color: Int) {
        circleColor = color
        invalidate()
    }

    fun getRectColor() :Int {
        return circleColor
    }

    fun setSelect(select: Boolean) {
        selected = select
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Worked example: width 100 px, ringWidth 4 and borderWidth 2 give r = 50 and a fill
        // radius of 44. The border stroke is centred at 45 and covers 44–46, and the ring stroke
        // is centred at 48 and covers 46–50, so the three bands touch without overlapping.
        val r = width / 2.0f
        if (selected) {
            // 填充
            paint.style = Paint.Style.FILL
            paint.color = circleColor
            canvas.drawCircle(r, r, r - ringWidth - borderWidth, paint)

            // 边线
            paint.style = Paint.Style.STROKE
            paint.color = borderColor
            paint.strokeWidth = borderWidth
            canvas.drawCircle(r, r, r - ringWidth - borderWidth / 2, paint)

            // 选择环
            paint.color = selectedColor
            paint.strokeWidth = ringWidth
            canvas.drawCircle(r, r, r - ringWidth / 2, paint)
        } else {
            // 填充
            paint.style = Paint.Style.FILL
            paint.color = circleColor
            // The unselected fill keeps the same inner radius as the selected one, so toggling
            // selection does not resize it; the ring band is simply left empty.
            canvas.drawCircle(r, r, r - ringWidth - borderWidth, paint)

            // 边线
            if (showBorder) {
                paint.style = Paint.Style.STROKE
                paint.color = borderColor
                paint.strokeWidth = borderWidth
                canvas.drawCircle(r, r, r - ringWidth - borderWidth / 2, paint)
            }
        }
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleView)
        selected = typedArray.getBoolean(R.styleable.CircleView_selected, false)
        selectedColor = typedArray.getColor(R.styleable.CircleView_selectedColor,
            ContextCompat.getColor(context, R.color.primary))
        circleColor = typedArray.getColor(R.styleable.CircleView_circleColor,
            ContextCompat.getColor(context, R.color.white))
        // The dp default is truncated to an int before use. For example, 2 dp at a density of 2.75
        // is 5.5 px and becomes 5 px.
        ringWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleView_ringWidth,
            DimenUtils.dpToPx(context, 2.0f).toInt()).toFloat()
        borderWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleView_borderWidth,
            DimenUtils.dpToPx(context, 1.0f).toInt()).toFloat()
        borderColor = typedArray.getColor(R.styleable.CircleView_borderColor,
            ContextCompat.getColor(context, R.color.grey))
        showBorder = typedArray.getBoolean(R.styleable.CircleView_showBorder, false)
        // recycle hands the TypedArray back, so it must not be read after this line.
        typedArray.recycle()
    }
}
