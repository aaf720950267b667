/*
 * Represents a family contact whose identity is its openId alone, while the avatar, relation,
 * nickName, account and online fields are mutable state.
 */
package com.vivo.remoteassistant.core.contact

class FamilyContact(
    val openId: String,
    var avatar: String?,
    var relation: String?,
    var nickName: String?,
    var account: String?,
    var online: Boolean = false
) : BaseContactInfo(2) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FamilyContact

        // Only openId is compared, so changing nickName or online keeps equality and the hash code
        // unchanged.
        if (openId != other.openId) return false

        return true
    }

    override fun hashCode(): Int {
        return openId.hashCode()
    }

    override fun toString(): String {
        return "FamilyContact(openId='$openId', avatar=$avatar, relation=$relation, nickName=$nickName, account=$account, online=$online)"
    }
}
