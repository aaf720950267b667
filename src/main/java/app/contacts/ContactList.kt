/*
 * Holds a list of contact info objects as one value.
 */
package app.contacts

import com.vivo.remoteassistant.core.contact.IContactInfo

class ContactList(val list: List<IContactInfo>)
