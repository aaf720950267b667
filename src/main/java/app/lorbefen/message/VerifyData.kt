/*
 * Verification data holder; the first four fields are required, the last three nullable with null
 * defaults.
 */
package app.lorbefen.message

data class VerifyData(val assistPhone: String, val openId: String, val authToken: String,
                     val isCheck: Int,
                      val beAssistedOpenId: String?=null,
                      val beAssistedPushId: String?=null,
                      val eventId: String? = null)
