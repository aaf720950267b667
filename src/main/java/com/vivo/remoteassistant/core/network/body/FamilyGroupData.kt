package com.vivo.remoteassistant.core.network.body

import com.vivo.remoteassistant.core.contact.BaseContactInfo

/**
 * A family member as the memberList call returns it; online is updated from the device list.
 */
data class FamilyGroupData(
    val openId: String,
    var avatar: String?,
    var relation: String?,
    var nickName: String?,
    var account: String?,
    var online: Boolean = false
) : BaseContactInfo(2)
