/*
 * Puts spacing after each item on its trailing side, right in left-to-right locales and left in
 * right-to-left ones, and none after the last item.
 */
package com.vivo.remoteassistant.ui.contact

import android.graphics.Rect
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

class SpaceDecoration(var spacing: Int) : RecyclerView.ItemDecoration() {

    private val isRtl: Boolean
        private get() {
            // The direction comes from the default locale on each call, not from the
            // RecyclerView's own layout direction.
            return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The layout manager must be a LinearLayoutManager, or the cast throws.
        val isLastItem = parent.getChildAdapterPosition(view) == (parent.layoutManager as LinearLayoutManager).itemCount - 1
        if (isLastItem) {
            if (isRtl) {
                outRect.left = 0
            } else {
                outRect.right = 0
            }
        } else {
            if (isRtl) {
                outRect.left = spacing
            } else {
                outRect.right = spacing
            }
        }
    }
}
