/*
 * Routes Html tag callbacks to registered handlers. An opening tag records the output length. A
 * closing tag applies the first handler whose tagName matches to the text between: a non-null
 * style becomes a span over that range, and a null style lets the handler rewrite the range
 * instead. Tags with no matching handler are left alone.
 */
package com.vivo.remoteassistant.ui.spanned

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import org.xml.sax.XMLReader

class TagHandlerDispatcher private constructor() : Html.TagHandler {
    private val handlers = mutableListOf<BaseTagHandler>()
    /**
     * Every opening tag, handled or not, overwrites this single value, so each closing tag's range
     * starts at the most recent opening tag.
     */
    private var tagStart = 0
    class Builder() {
        private val dispatcher = TagHandlerDispatcher()
        /**
         * The same dispatcher is returned on each call, so handlers added after build still take
         * effect.
         */
        fun build(): TagHandlerDispatcher {
            return dispatcher
        }
        fun addHandler(tagHandler: BaseTagHandler) : Builder{
            dispatcher.handlers.add(tagHandler)
            return this
        }
    }
    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (opening) {
            tagStart = output.length
        } else {
            val length = output.length
            for (handler in handlers) {
                if (TextUtils.equals(tag, handler.tagName)) {
                    val style = handler.createStyle()
                    if (style != null) {
                        output.setSpan(style, tagStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        handler.replaceSpanText(output, tagStart, length)
                    }
                    break
                }
            }

        }
    }
}
