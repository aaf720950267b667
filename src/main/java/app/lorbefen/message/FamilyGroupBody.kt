/*
 * Pairs a deviceId with an openId, both non-null strings.
 */
package app.lorbefen.message

data class FamilyGroupBody(
    val deviceId: String,
    val openId: String
)
