package com.vivo.remoteassistant.ui.contact

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Deleted recent contacts fade out while the others slide into place; the payload updates that
 * show or hide the delete icons change rows in place, without a cross-fade.
 */
class ContactDeleteAnim : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
