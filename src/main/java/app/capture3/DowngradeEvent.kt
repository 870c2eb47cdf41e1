/*
 * Records one entitlement status change for a capability on an axis and source: the from and to
 * statuses, the reason, string timestamps and optional claim details.
 */
package app.capture3

internal data class DowngradeEvent(
    val eventId: String,
    val kind: String,
    val trigger: String,
    val capabilityKey: String,
    val axis: Axis,
    val sourceId: String,
    val fromStatus: EntitlementStatus,
    val toStatus: EntitlementStatus,
    val reason: ReasonCode,
    val at: String,
    val revokeAt: String?,
    val accountId: String?,
    val claimable: Boolean,
    val heldForAccountId: String?,
    val recovery: RecoveryKind?,
)
