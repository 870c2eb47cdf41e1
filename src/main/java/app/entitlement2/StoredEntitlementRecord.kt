/*
 * Records one persisted entitlement for a capability, axis and source, with its status and
 * optional ownership, lease, timing and recovery details.
 */
package app.entitlement2

import app.capture3.Axis
import app.capture3.EntitlementStatus
import app.capture3.ReasonCode
import app.capture3.RecoveryKind

/**
 * Timestamps stay unparsed strings; claimable defaults to true.
 */
data class StoredEntitlementRecord(
    val capabilityKey: String,
    val axis: Axis,
    val sourceId: String,
    val status: EntitlementStatus,
    val accountId: String? = null,
    val validUntil: String? = null,
    val graceUntil: String? = null,
    val leaseId: String? = null,
    val deviceKey: String? = null,
    val reason: ReasonCode? = null,
    val revokeAt: String? = null,
    val claimable: Boolean = true,
    val heldForAccountId: String? = null,
    val recovery: RecoveryKind? = null,
)
