/*
 * Links a feature key to a gate tip kind, an optional tier and a revision.
 */
package app.entitlement2

data class MembershipGateTip(
    val featureKey: String,
    val kind: GateTipKind,
    val tier: Tier?,
    val revision: Long,
)
