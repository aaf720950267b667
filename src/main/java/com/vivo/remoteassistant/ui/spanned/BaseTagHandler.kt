/*
 * Pairs a tag name with the style for the text inside that tag; by default, replaceSpanText leaves
 * the text unchanged.
 */
package com.vivo.remoteassistant.ui.spanned

import android.text.Editable
import android.text.style.CharacterStyle

abstract class BaseTagHandler(val tagName: String) {

    abstract fun createStyle(): CharacterStyle?

    open fun replaceSpanText(output: Editable, start: Int, end: Int) {

    }
}
