/*
 * A mutable pair of devicePushId and deviceModel for one family member's device.
 */
package app.lorbefen.message

data class FamilyMemberDeviceData(
    //设备推送id devicePushId
    var devicePushId: String,
    //家庭成员关联设备名
    var deviceModel: String,
)
