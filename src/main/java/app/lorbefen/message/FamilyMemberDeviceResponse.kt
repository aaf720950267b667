/*
 * Holds a code, a msg, a nullable device list and a required, mutable familyGroupData.
 */
package app.lorbefen.message

import com.vivo.remoteassistant.core.network.body.FamilyGroupData

data class FamilyMemberDeviceResponse(
    val code: Int,
    val msg: String,
    val data: List<FamilyMemberDeviceData>?,
    var familyGroupData: FamilyGroupData,
)
