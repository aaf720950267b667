package com.vivo.remoteassistant.repository

import android.content.Context
import app.webrtc.AppGlobals
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.vivo.remoteassistant.core.contact.FamilyContact
import com.vivo.remoteassistant.core.contact.IContactInfo
import com.vivo.remoteassistant.core.network.body.FamilyGroupData
import com.vivo.remoteassistant.utils.contact.ContactInfo
import java.util.Collections

/**
 * The user's settings kept in SharedPreferences: the assistance range (0 everyone, 1 contacts and
 * family, 2 family, 3 nobody), the privacy version agreed to (0 none) and the recent contacts,
 * newest first (phone contacts and family members).
 */
object PersistRepository {
    private val prefs get() = AppGlobals.context.getSharedPreferences("persist", Context.MODE_PRIVATE)
    private val gson = Gson()

    @JvmStatic
    var assistantRange: Int
        get() = prefs.getInt("assistant_range", 0)
        set(value) = prefs.edit().putInt("assistant_range", value).apply()

    @JvmStatic
    fun getPrivacyAgreedVersion() = prefs.getInt("privacy_version", 0)

    @JvmStatic
    fun setPrivacyAgreedVersion(version: Int) = prefs.edit().putInt("privacy_version", version).apply()

    private val recentContacts: MutableList<IContactInfo> by lazy {
        val saved = JsonParser.parseString(prefs.getString("recent_contacts", "[]")).asJsonArray
        Collections.synchronizedList(saved.map {
            gson.fromJson(it, if (it.asJsonObject["type"].asInt == 2) FamilyContact::class.java else ContactInfo::class.java)
        }.toMutableList<IContactInfo>())
    }

    /** The live list; changes made to its entries are kept by saveRecentContacts. */
    fun getSyncedRecentContacts(): MutableList<IContactInfo> = recentContacts

    @JvmStatic
    fun getRecentContactCount() = recentContacts.size

    fun addRecentContact(contact: IContactInfo) {
        recentContacts.remove(contact)
        recentContacts.add(0, contact)
        saveRecentContacts()
    }

    fun removeRecentContact(contact: IContactInfo) {
        recentContacts.remove(contact)
        saveRecentContacts()
    }

    fun clearRecentContacts() {
        recentContacts.clear()
        saveRecentContacts()
    }

    fun saveRecentContacts() {
        val array = JsonArray()
        synchronized(recentContacts) { recentContacts.forEach { array.add(gson.toJsonTree(it)) } }
        prefs.edit().putString("recent_contacts", array.toString()).apply()
    }

    /** Phone contacts take the name and id the address book now has for their number. */
    fun refreshRecentContactNames(contacts: List<ContactInfo>) {
        synchronized(recentContacts) {
            recentContacts.replaceAll { recent ->
                if (recent !is ContactInfo) recent
                else contacts.firstOrNull { it.number == recent.number }?.let { recent.copy(name = it.name, contactId = it.contactId) } ?: recent
            }
        }
        saveRecentContacts()
    }

    /** Family members take their group's current data; those no longer in it (or no group) are dropped. */
    fun refreshRecentFamilyRecords(groups: List<FamilyGroupData>?) {
        synchronized(recentContacts) {
            recentContacts.removeAll { recent -> recent is FamilyContact && groups?.none { it.openId == recent.openId } ?: true }
            recentContacts.forEach { recent ->
                if (recent is FamilyContact) groups!!.first { it.openId == recent.openId }.let {
                    recent.avatar = it.avatar
                    recent.relation = it.relation
                    recent.nickName = it.nickName
                    recent.account = it.account
                    recent.online = it.online
                }
            }
        }
        saveRecentContacts()
    }
}
