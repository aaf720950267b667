/*
 * Holds an assist phone number and a numeric check result.
 */
package app.lorbefen.message

data class NumberInfo(
    val assistPhone: String,
    val checkResult: Int
)
