/*
 * Names a deviceId and the assist and beAssisted openIds.
 */
package app.lorbefen.message

data class FamilyMemberDeviceBody(
    val deviceId: String,
    val assistOpenId: String,
    val beAssistedOpenId: String
)
