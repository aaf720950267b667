/*
 * Turns a tag's text into a clickable span drawn in the link colour without an underline, and
 * forwards its clicks to the subclass's onClickSpan.
 */
package com.vivo.remoteassistant.ui.spanned

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.view.View

abstract class ClickableTagHandler(tagName: String) : BaseTagHandler(tagName) {
    override fun createStyle(): CharacterStyle? {
        // A new span object is created on each call, so each tag occurrence gets its own span.
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClickSpan(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
    }

    abstract fun onClickSpan(view: View)
}
