/*
 * Holds a code, a msg and a nullable list of FamilyGroupData.
 */
package app.lorbefen.message

import com.vivo.remoteassistant.core.network.body.FamilyGroupData

data class FamilyGroupResponse(
    val code: Int,
    val msg: String,
    val data: List<FamilyGroupData>?
)
