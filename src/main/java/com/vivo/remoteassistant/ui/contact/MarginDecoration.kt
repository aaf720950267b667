/*
 * Spaces grid columns so each gap between neighbouring columns equals space, while the outer edges
 * get none.
 */
package com.vivo.remoteassistant.ui.contact

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MarginDecoration : RecyclerView.ItemDecoration() {
    var space = 0
    var spanCount = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutPosition = parent.getChildAdapterPosition(view) //获取view 的下标
        val column = layoutPosition % spanCount //获取view 所在的列
        // With space 30 and spanCount 3, the columns get left/right of 0/20, 10/10 and 20/0.
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount //设置右边距
    }
}
