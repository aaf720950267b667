/*
 * Holds a contact's required number and optional name and id, returning each unchanged from the
 * display getters; the base receives 1.
 */
package com.vivo.remoteassistant.utils.contact

import com.vivo.remoteassistant.core.contact.BaseContactInfo

data class ContactInfo(
    var name: String? = null,
    val number: String,
    var contactId: String? = null
) : BaseContactInfo(1) {
    override fun getDisplayName() = name

    override fun getDisplayNumber() = number

    override fun getDisplayContactId() = contactId
}
