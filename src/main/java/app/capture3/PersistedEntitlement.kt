/*
 * Immutable value that pairs a capability key and axis with a status, a source and optional string
 * fields.
 */
package app.capture3

data class PersistedEntitlement(
    val capabilityKey: String,
    val axis: EntitlementAxis,
    val status: EntitlementStatus,
    val accountId: String?,
    val sourceId: String,
    val validUntil: String?,
    val graceUntil: String?,
    val leaseId: String?,
    val deviceKey: String?,
)
