/*
 * Snapshot of one capability's entitlement on an axis and source, with its status, optional
 * reason, revoke time and claim fields.
 */
package app.capture3

internal data class EntitlementRecordState(
    val capabilityKey: String,
    val axis: Axis,
    val sourceId: String,
    val status: EntitlementStatus,
    val reason: ReasonCode?,
    val revokeAt: String?,
    val claimable: Boolean,
    val heldForAccountId: String?,
    val recovery: RecoveryKind?,
)
