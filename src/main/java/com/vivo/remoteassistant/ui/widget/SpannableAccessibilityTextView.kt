/*
 * Exposes a TextView's paragraphs as separate accessibility nodes so that touch exploration can
 * focus and read the text one paragraph at a time. setHtmlText sets the text and, only when touch
 * exploration is on, splits it at blank lines and passes (start offset, paragraph) pairs to the
 * inner ExploreByTouchHelper. That helper is created and installed as the accessibility delegate
 * in onFinishInflate. It maps hover points and node ids to paragraph bounds taken from the text
 * layout, and hover and focus events are routed to it. The host node's own text is cleared so that
 * the whole text is not read as one block.
 */
package com.vivo.remoteassistant.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.vivo.remoteassistant.ui.isTouchExplorationEnabled
import com.vivo.remoteassistant.utils.TextSearchUtil

/**
 * 使TextView支持以段落为单位获得焦点读取，使TalkBack能够在启用状态下逐段读取
 */
@SuppressLint("AppCompatCustomView")
class SpannableAccessibilityTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : TextView(context, attrs, defStyleAttr, defStyleRes) {

    private var accessibilityHelper: SegmentAccessibilityHelper? = null

    override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
        // The helper sees each hover event first, and normal TextView handling runs only when the
        // helper does not consume it. This relies on onFinishInflate having created the helper.
        return accessibilityHelper!!.dispatchHoverEvent(event!!) || super.dispatchHoverEvent(event)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // 初始化并注册 ExploreByTouchHelper
        accessibilityHelper = SegmentAccessibilityHelper(this)
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // View 焦点回传给 ExploreByTouchHelper，发送 ACCESSIBILITY_EVENT_FOCUSED/ACCESSIBILITY_EVENT_FOCUSCLEARED 事件
        accessibilityHelper?.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    private inner class SegmentAccessibilityHelper(host: View) : ExploreByTouchHelper(host) {

        // 选项边界，只创建一次以避免重复创建
        private val tempBounds = Rect()
        // 保存所有选项的详细信息（起始坐标与内容）
        private var segments: MutableList<Pair<Int, String>>? = null

        fun setSegments(segments: MutableList<Pair<Int, String>>?) {
            this.segments = segments
        }

        override fun getVirtualViewAt(x: Float, y: Float): Int {
            val ix = x.toInt()
            val iy = y.toInt()
            val layout = layout
            segments?.let {
                // Without a layout, offsets cannot be mapped to lines, so no paragraph can be hit.
                if (layout == null) {
                    return INVALID_ID
                }
                val size = it.size
                for (i in 0..<size) {
                    if (it[i] == null) continue
                    updateBounds(it[i])
                    // The first paragraph whose span contains the point wins, and ids follow list
                    // order.
                    if (tempBounds.contains(ix, iy)) {
                        return i
                    }
                }
            }

            return INVALID_ID
        }

        override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {
            segments?.let {
                val size = it.size
                for (i in 0..<size) {
                    // Every stored paragraph is reported, whether or not it currently lies inside
                    // the visible area.
                    virtualViewIds.add(i)
                }
            }
        }

        override fun onPerformActionForVirtualView(
            virtualViewId: Int,
            action: Int,
            arguments: Bundle?
        ): Boolean {
            // No actions are handled for paragraphs, and returning false reports each one as
            // unhandled.
            return false
        }

        override fun onPopulateNodeForVirtualView(
            virtualViewId: Int,
            node: AccessibilityNodeInfoCompat
        ) {
            segments?.let {
                val segment = it[virtualViewId]
                // 选项可点击区域范围
                updateBounds(segment)
                // 将触摸坐标范围添加到节点中
                node.setBoundsInParent(tempBounds)
                // 设置选项上屏描述文字
                node.contentDescription = segment.second
                // 设置为 View 组件类型
                node.className = View::class.java.name
            }
        }

        /**
         * 更新当前选项Bounds坐标信息
         * @param segment Pair<Int,String>
         */
        fun updateBounds(segment: Pair<Int, String>) {
            val layout = layout
            val line: Int = layout.getLineForOffset(segment.first)
            val line2: Int = layout.getLineForOffset(segment.first + segment.second.length)
            layout.getLineBounds(line, tempBounds)
            val top = tempBounds.top
            layout.getLineBounds(line2, tempBounds)
            // The top from the first getLineBounds call is saved first, because the second call
            // overwrites tempBounds.
            tempBounds.top = top
            tempBounds.left = 0
            tempBounds.right = width
        }

    }

    fun setHtmlText(charSequence: CharSequence) {
        // The text is set first. If it is empty, or if touch exploration is off, the helper keeps
        // whatever segments it already had.
        super.setText(charSequence)
        if (TextUtils.isEmpty(text)) {
            return
        }
        if (context.isTouchExplorationEnabled) {
            // 仅当 Talkback 服务启用时处理代码段字符串
            val textStr = text.toString()
            // Paragraphs are separated by exactly two newlines; for example, "A\n\nB" yields "A"
            // and "B".
            val sections = textStr.split("\n\n").toTypedArray()

            if (sections.isNotEmpty()) {
                val segments = mutableListOf<Pair<Int, String>>()

                for (section in sections) {
                    val startIndex = TextSearchUtil.indexOfPattern(textStr, section)
                    // Paragraphs whose search returns a negative index are skipped, so ids count
                    // only the paragraphs that were found.
                    if (startIndex >= 0) {
                        // 保存段落的起始坐标和内容
                        segments.add(Pair(startIndex, section))
                    }
                }
                accessibilityHelper?.setSegments(segments)
            }
        }
    }

    /**
     * 重写父类的onInitializeAccessibilityNodeInfo方法，避免返回对父View的访问
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        // 调用父类方法，但设置一个空的节点信息，避免包含可访问的文本
        super.onInitializeAccessibilityNodeInfo(info)
        // The text is removed only while the node still reports the TextView class, which leaves
        // the paragraph nodes to supply the reading.
        if (TextUtils.equals(TextView::class.java.name, info.className)) {
            info.text = null
        }
    }
}
