/*
 * Search result contact whose CharSequence name and number the display getters turn into Strings;
 * name defaults to empty, contactId to null.
 */
package com.vivo.remoteassistant.utils.contact

import com.vivo.remoteassistant.core.contact.IContactInfo

data class SearchContactInfo(
    var name: CharSequence = "",
    var number: CharSequence,
    var contactId: String? = null
) : IContactInfo {
    override fun getDisplayName() = name.toString()

    override fun getDisplayNumber() = number.toString()

    override fun getDisplayContactId() = contactId
}
