/*
 * One quota entry that pairs a string key with an integer value.
 */
package app.entitlement2

data class QuotaRow(
    val key: String,
    val value: Int,
)
